package com.bratatix.tpvand2;

import android.content.Context;

/** Rows of the discounts report: discount, date, amount, zone, table, operator, client, number, article and quantity. */
class InformeDescuentosRowsAdapter extends ReportRowsAdapter {
	final informe_descuentos owner;
	InformeDescuentosRowsAdapter(Context context, informe_descuentos owner) { super(context, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9); this.owner = owner; }

	@Override String[][] rows() { return informe_descuentos.reportRows; }
	@Override int filled() { return owner.rowCount; }
}
