package com.bratatix.tpvand2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.model.ConstantTable;

/** Lines of the selected action: type, text, quantity, price, amount, station and date. */
class LinesAdapter extends BaseAdapter {
	private static final int[] COLUMNS = {0, 1, 2, 3, 4, 5, 6};
	final informe_actuaciones owner;
	final Context context;
	LinesAdapter(Context context, informe_actuaciones owner) { this.context = context; this.owner = owner; }

	@Override public int getCount() { return owner.lineDetails == null ? 0 : Math.min(owner.lineDetails.length, owner.lineDetails.length); }
	@Override public Object getItem(int position) { return owner.lineDetails[position]; }
	@Override public long getItemId(int position) { return position; }

	@Override public View getView(int position, View view, ViewGroup parent) {
		LinearLayout row = (LinearLayout) view;
		if (row == null) {
			row = new LinearLayout(context);
			for (int c = 0; c < COLUMNS.length; c++) {
				TextView cell = new TextView(context);
				cell.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
				cell.setTextColor(ConstantTable.listTextColor.getInteger());
				row.addView(cell);
			}
		}
		String[] r = owner.lineDetails[position];
		for (int c = 0; c < COLUMNS.length; c++) ((TextView) row.getChildAt(c)).setText(PrinterHelper.nullToEmpty(r[COLUMNS[c]]));
		return row;
	}
}
