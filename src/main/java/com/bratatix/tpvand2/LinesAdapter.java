package com.bratatix.tpvand2;

import android.content.Context;

/** Lines of the selected action: type, text, quantity, price, amount, station and date. */
class LinesAdapter extends ReportRowsAdapter {
	final informe_actuaciones owner;
	LinesAdapter(Context context, informe_actuaciones owner) { super(context, 0, 1, 2, 3, 4, 5, 6); this.owner = owner; }

	@Override String[][] rows() { return owner.lineDetails; }
	@Override int filled() { return owner.lineDetails.length; }
}
