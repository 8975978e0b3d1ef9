package com.bratatix.tpvand2;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/** The simplified invoices (tickets) grouped in the selected full invoice. */
class SimplifiedInvoiceListAdapter extends BaseAdapter {
	final facturascompletas owner;
	private final Context context;

	SimplifiedInvoiceListAdapter(Context context, facturascompletas owner) { this.context = context; this.owner = owner; }

	@Override public int getCount() { return facturascompletas.simplifiedInvoiceRows == null ? 0 : facturascompletas.simplifiedInvoiceRows.length; }

	@Override public Object getItem(int position) { return facturascompletas.simplifiedInvoiceRows[position]; }

	@Override public long getItemId(int position) { return position; }

	@Override public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		String[] r = facturascompletas.simplifiedInvoiceRows[position];
		StringBuilder sb = new StringBuilder();
		for (int col : new int[] {11, 12, 6, 7, 9, 15})
			sb.append(PrinterHelper.nullToEmpty(r[col])).append("  ");
		tv.setText(sb.toString().trim());
		tv.setPadding(8, 6, 8, 6);
		tv.setTextColor(Color.BLACK);
		tv.setBackgroundColor(r[1] != null && r[1].equals(owner.selectedCuentaId) ? 0xFFBBDEFB : Color.TRANSPARENT);
		return tv;
	}
}
