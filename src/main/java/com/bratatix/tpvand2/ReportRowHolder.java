package com.bratatix.tpvand2;

import android.widget.TextView;

/** The cells of one row that InformeVarioRowsAdapter builds, one TextView per report column. */
class ReportRowHolder {
	final TextView[] cellViews;

	ReportRowHolder(InformeVarioRowsAdapter adapter) {
		cellViews = new TextView[adapter.owner.columnCount];
	}
}
