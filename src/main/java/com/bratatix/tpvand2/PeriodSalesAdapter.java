package com.bratatix.tpvand2;

import android.content.Context;

/** Rows of the sales by period report: period, amount, number of sales and employee. */
class PeriodSalesAdapter extends ReportRowsAdapter {
	final informe_vtasperiodo owner;
	PeriodSalesAdapter(Context context, informe_vtasperiodo owner) { super(context, 1, 2, 3, 4); this.owner = owner; }

	@Override String[][] rows() { return informe_vtasperiodo.ventas; }
	@Override int filled() { return owner.nFilas; }
}
