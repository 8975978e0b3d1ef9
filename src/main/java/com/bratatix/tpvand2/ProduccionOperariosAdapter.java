package com.bratatix.tpvand2;

import android.content.Context;

/** Rows of the production per operator report: operator, family, article, quantity and amount. */
class ProduccionOperariosAdapter extends ReportRowsAdapter {
	final informe_produccion_operarios01 owner;
	ProduccionOperariosAdapter(Context context, informe_produccion_operarios01 owner) { super(context, 5, 8, 2, 3, 4); this.owner = owner; }

	@Override String[][] rows() { return informe_produccion_operarios01.tableData; }
	@Override int filled() { return owner.contador; }
}
