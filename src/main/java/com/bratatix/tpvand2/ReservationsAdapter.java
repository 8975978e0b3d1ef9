package com.bratatix.tpvand2;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/** The reservations of reservas.reservations: date, time, client, diners, table, zone, phone; the shown one stands out. */
class ReservationsAdapter extends BaseAdapter {
	final reservas owner;
	private final Context context;

	ReservationsAdapter(Context context, reservas owner) { this.context = context; this.owner = owner; }

	@Override public int getCount() { return owner.reservations == null ? 0 : owner.reservations.length; }

	@Override public Object getItem(int position) { return owner.reservations[position]; }

	@Override public long getItemId(int position) { return position; }

	@Override public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		String[] r = owner.reservations[position];
		StringBuilder sb = new StringBuilder();
		for (int col : new int[] {15, 5, 2, 3, 12, 13, 7})
			sb.append(PrinterHelper.nullToEmpty(r[col])).append("  ");
		tv.setText(sb.toString().trim());
		tv.setPadding(8, 8, 8, 8);
		tv.setTextColor("S".equals(r[6]) ? 0xFF1B5E20 : Color.BLACK);
		tv.setBackgroundColor(position == owner.selectedIndex ? 0xFFBBDEFB : Color.TRANSPARENT);
		return tv;
	}
}
