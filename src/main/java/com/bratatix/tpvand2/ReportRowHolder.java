package com.bratatix.tpvand2;

import android.widget.TextView;

/** The cells of one row that ParamsListAdapter builds, one TextView per report column. */
class ReportRowHolder {
	final TextView[] cellViews;

	ReportRowHolder(ParamsListAdapter adapter) {
		cellViews = new TextView[adapter.owner.columnCount];
	}
}
