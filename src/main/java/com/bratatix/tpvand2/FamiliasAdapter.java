package com.bratatix.tpvand2;

import android.content.Context;

/** Rows of the sales by family report: family, name, quantity, amount, cost, total cost and profit. */
class FamiliasAdapter extends ReportRowsAdapter {
	final informe_familias owner;
	FamiliasAdapter(Context context, informe_familias owner) { super(context, 1, 2, 3, 4, 5, 6, 7); this.owner = owner; }

	@Override String[][] rows() { return informe_familias.tablaFilas; }
	@Override int filled() { return owner.contadorFilas; }
}
