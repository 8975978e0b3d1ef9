package com.bratatix.tpvand2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.model.ConstantTable;

/** Rows of the sales by zone report: zone, table, article, diners, quantity and amount. */
class ReportListAdapter3 extends BaseAdapter {
	private static final int[] COLUMNS = {5, 6, 7, 8, 3, 4};
	final informe_ventas_zonas owner;
	final Context context;
	ReportListAdapter3(Context context, informe_ventas_zonas owner) { this.context = context; this.owner = owner; }

	@Override public int getCount() { return informe_ventas_zonas.reportData == null ? 0 : Math.min(owner.rowCount, informe_ventas_zonas.reportData.length); }
	@Override public Object getItem(int position) { return informe_ventas_zonas.reportData[position]; }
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
		String[] r = informe_ventas_zonas.reportData[position];
		for (int c = 0; c < COLUMNS.length; c++) ((TextView) row.getChildAt(c)).setText(PrinterHelper.nullToEmpty(r[COLUMNS[c]]));
		return row;
	}
}
