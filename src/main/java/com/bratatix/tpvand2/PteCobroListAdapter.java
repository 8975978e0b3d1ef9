package com.bratatix.tpvand2;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/** The rows loaded by informe_pte_cobro: date, client, number, concept and amount. */
class PteCobroListAdapter extends BaseAdapter {
	final informe_pte_cobro informe;
	private final Context context;
	PteCobroListAdapter(Context context, informe_pte_cobro a) { this.context = context; informe = a; }

	@Override public int getCount() { return informe.rows == null ? 0 : Math.min(informe.rowIndex, informe.rows.length); }
	@Override public Object getItem(int position) { return informe.rows[position]; }
	@Override public long getItemId(int position) { return position; }

	@Override public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		String[] r = informe.rows[position];
		tv.setText(PrinterHelper.nullToEmpty(r[11]) + "  " + PrinterHelper.nullToEmpty(r[3]) + "  " + PrinterHelper.nullToEmpty(r[1])
				+ "  " + PrinterHelper.nullToEmpty(r[4]) + "  " + PrinterHelper.nullToEmpty(r[9]));
		tv.setTextColor(Color.BLACK);
		tv.setPadding(8, 8, 8, 8);
		return tv;
	}
}
