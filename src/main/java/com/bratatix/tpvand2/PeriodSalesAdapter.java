package com.bratatix.tpvand2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.model.ConstantTable;

/** Rows of the sales by period report: period, amount, number of sales and employee. */
class PeriodSalesAdapter extends BaseAdapter {
	private static final int[] COLUMNS = {1, 2, 3, 4};
	final informe_vtasperiodo owner;
	final Context context;
	PeriodSalesAdapter(Context context, informe_vtasperiodo owner) { this.context = context; this.owner = owner; }

	@Override public int getCount() { return informe_vtasperiodo.ventas == null ? 0 : Math.min(owner.nFilas, informe_vtasperiodo.ventas.length); }
	@Override public Object getItem(int position) { return informe_vtasperiodo.ventas[position]; }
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
		String[] r = informe_vtasperiodo.ventas[position];
		for (int c = 0; c < COLUMNS.length; c++) ((TextView) row.getChildAt(c)).setText(PrinterHelper.nullToEmpty(r[COLUMNS[c]]));
		return row;
	}
}
