package com.bratatix.tpvand2;

import android.content.Context;

/** Rows of the sales per operator report: operator, tickets and total, diners, production, invitations, discounts and refunds. */
class InformeOperariosRowsAdapter extends ReportRowsAdapter {
	final informe_operarios1 owner;
	InformeOperariosRowsAdapter(Context context, informe_operarios1 owner) { super(context, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12); this.owner = owner; }

	@Override String[][] rows() { return informe_operarios1.rows; }
	@Override int filled() { return owner.rowCount; }
}
