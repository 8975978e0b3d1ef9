package com.bratatix.tpvand2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.model.ConstantTable;

/** Rows of the sales report: number, end date, room, table, client, operator and total. */
class SalesAdapter extends BaseAdapter {
	private static final int[] COLUMNS = {12, 11, 6, 7, 13, 14, 9};
	final informe_ventas owner;
	final Context context;
	SalesAdapter(informe_ventas owner, Context context) { this.owner = owner; this.context = context; }

	@Override public int getCount() { return owner.rowIndex; }
	@Override public Object getItem(int position) { return owner.rows[1][position]; }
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
		for (int c = 0; c < COLUMNS.length; c++) {
			((TextView) row.getChildAt(c)).setText(owner.rows[COLUMNS[c]][position]);
		}
		return row;
	}
}
