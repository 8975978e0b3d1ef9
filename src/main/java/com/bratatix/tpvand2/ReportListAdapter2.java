package com.bratatix.tpvand2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.model.ConstantTable;

/** Rows of the discounts report: discount, date, amount, zone, table, operator, client, number, article and quantity. */
class ReportListAdapter2 extends BaseAdapter {
	private static final int[] COLUMNS = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9};
	final informe_descuentos owner;
	final Context context;
	ReportListAdapter2(Context context, informe_descuentos owner) { this.context = context; this.owner = owner; }

	@Override public int getCount() { return informe_descuentos.reportRows == null ? 0 : Math.min(owner.rowCount, informe_descuentos.reportRows.length); }
	@Override public Object getItem(int position) { return informe_descuentos.reportRows[position]; }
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
		String[] r = informe_descuentos.reportRows[position];
		for (int c = 0; c < COLUMNS.length; c++) ((TextView) row.getChildAt(c)).setText(PrinterHelper.nullToEmpty(r[COLUMNS[c]]));
		return row;
	}
}
