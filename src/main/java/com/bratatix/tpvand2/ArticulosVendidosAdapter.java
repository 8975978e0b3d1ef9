package com.bratatix.tpvand2;

import android.content.Context;

/** Rows of the sold articles report: code, article, family, quantity and amount. */
class ArticulosVendidosAdapter extends ReportRowsAdapter {
	final informe_articulos_vendidos owner;
	ArticulosVendidosAdapter(Context context, informe_articulos_vendidos owner) { super(context, 1, 2, 8, 3, 4); this.owner = owner; }

	@Override String[][] rows() { return informe_articulos_vendidos.rows; }
	@Override int filled() { return owner.rowCount; }
}
