package com.bratatix.tpvand2;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/** The client's full invoices (invoiceRows): date, number, name, total. */
class InvoiceListAdapter extends BaseAdapter {
	final facturascompletas owner;
	private final Context context;

	InvoiceListAdapter(Context context, facturascompletas owner) { this.context = context; this.owner = owner; }

	@Override public int getCount() { return facturascompletas.invoiceRows == null ? 0 : facturascompletas.invoiceRows.length; }

	@Override public Object getItem(int position) { return facturascompletas.invoiceRows[position]; }

	@Override public long getItemId(int position) { return position; }

	@Override public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		String[] r = facturascompletas.invoiceRows[position];
		StringBuilder sb = new StringBuilder();
		for (int col : new int[] {11, 12, 7, 9})
			sb.append(PrinterHelper.nullToEmpty(r[col])).append("  ");
		tv.setText(sb.toString().trim());
		tv.setPadding(8, 6, 8, 6);
		tv.setTextColor(Color.BLACK);
		tv.setBackgroundColor(r[1] != null && r[1].equals(owner.selectedFacturaId) ? 0xFFBBDEFB : Color.TRANSPARENT);
		return tv;
	}
}
