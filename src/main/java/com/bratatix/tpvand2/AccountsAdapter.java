package com.bratatix.tpvand2;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * The closed tickets of ticketscerrados.accountRows, one row each: hour, number, room, table,
 * amount, payment, client, post, operator and text; the selected one stands out.
 */
class AccountsAdapter extends BaseAdapter {
	final ticketscerrados owner;
	private final Context context;

	AccountsAdapter(Context context, ticketscerrados owner) { this.context = context; this.owner = owner; }

	@Override public int getCount() { return ticketscerrados.accountRows == null ? 0 : owner.rowCount; }

	@Override public Object getItem(int position) { return ticketscerrados.accountRows[position]; }

	@Override public long getItemId(int position) { return position; }

	@Override public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		String[] r = ticketscerrados.accountRows[position];
		StringBuilder sb = new StringBuilder();
		for (int col : new int[] {11, 12, 6, 7, 9, 18, 15, 16, 14, 4})
			sb.append(PrinterHelper.nullToEmpty(r[col])).append("  ");
		tv.setText(sb.toString().trim());
		tv.setPadding(8, 8, 8, 8);
		tv.setTextColor(Color.BLACK);
		tv.setBackgroundColor(position == owner.selectedIndex && !owner.selectedAccountId.equals("0") ? 0xFFBBDEFB : Color.TRANSPARENT);
		return tv;
	}
}
