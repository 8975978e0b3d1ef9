package com.bratatix.tpvand2;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/** The lines of the selected ticket: quantity, text, price, amount. */
class LineListAdapter extends BaseAdapter {
	final facturascompletas owner;
	private final Context context;

	LineListAdapter(Context context, facturascompletas owner) { this.context = context; this.owner = owner; }

	@Override public int getCount() { return owner.lineRows == null ? 0 : owner.lineCount; }

	@Override public Object getItem(int position) { return owner.lineRows[position]; }

	@Override public long getItemId(int position) { return position; }

	@Override public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		String[] r = owner.lineRows[position];
		StringBuilder sb = new StringBuilder();
		for (int col : new int[] {2, 1, 3, 4})
			sb.append(PrinterHelper.nullToEmpty(r[col])).append("  ");
		tv.setText(sb.toString().trim());
		tv.setPadding(8, 6, 8, 6);
		tv.setTextColor(Color.BLACK);
		tv.setBackgroundColor(false ? 0xFFBBDEFB : Color.TRANSPARENT);
		return tv;
	}
}
