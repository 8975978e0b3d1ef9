package com.bratatix.tpvand2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.model.ConstantTable;

/** Rows of a report's table, one text cell a column, each showing the row's value at that column's index. */
abstract class ReportRowsAdapter extends BaseAdapter {
	private final int[] columns;
	final Context context;
	ReportRowsAdapter(Context context, int... columns) { this.context = context; this.columns = columns; }

	/** The report's rows as they stand now, and how many of them are filled. */
	abstract String[][] rows();
	abstract int filled();

	@Override public int getCount() { return rows() == null ? 0 : Math.min(filled(), rows().length); }
	@Override public Object getItem(int position) { return rows()[position]; }
	@Override public long getItemId(int position) { return position; }

	@Override public View getView(int position, View view, ViewGroup parent) {
		LinearLayout row = (LinearLayout) view;
		if (row == null) {
			row = new LinearLayout(context);
			for (int c = 0; c < columns.length; c++) {
				TextView cell = new TextView(context);
				cell.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
				cell.setTextColor(ConstantTable.listTextColor.getInteger());
				row.addView(cell);
			}
		}
		String[] r = rows()[position];
		for (int c = 0; c < columns.length; c++) ((TextView) row.getChildAt(c)).setText(PrinterHelper.nullToEmpty(r[columns[c]]));
		return row;
	}
}
