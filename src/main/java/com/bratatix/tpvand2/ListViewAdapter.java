package com.bratatix.tpvand2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.model.ConstantTable;

/** Rows of the VAT period sales report: series, period, base, rate, VAT amount and total. */
class ListViewAdapter extends BaseAdapter {
	final informe_vtasperiodoiva owner;
	final Context context;
	ListViewAdapter(informe_vtasperiodoiva owner, Context context) { this.owner = owner; this.context = context; }

	@Override public int getCount() { return owner.rowCounter; }
	@Override public Object getItem(int position) { return informe_vtasperiodoiva.reportRows[position]; }
	@Override public long getItemId(int position) { return position; }

	@Override public View getView(int position, View view, ViewGroup parent) {
		LinearLayout row = (LinearLayout) view;
		if (row == null) {
			row = new LinearLayout(context);
			for (int c = 0; c < 6; c++) {
				TextView cell = new TextView(context);
				cell.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
				cell.setTextColor(ConstantTable.listTextColor.getInteger());
				row.addView(cell);
			}
		}
		String[] values = informe_vtasperiodoiva.reportRows[position];
		for (int c = 0; c < 6; c++) {
			((TextView) row.getChildAt(c)).setText(values[c]);
		}
		return row;
	}
}
