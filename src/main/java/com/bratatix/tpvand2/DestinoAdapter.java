package com.bratatix.tpvand2;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.model.AccountLine;

/** The destino account's lines: quantity, name, amount; the selected one stands out. */
class DestinoAdapter extends BaseAdapter {
	final traspasos_cuentas owner;
	private final Context context;

	DestinoAdapter(Context context, traspasos_cuentas owner) { this.context = context; this.owner = owner; }

	@Override public int getCount() { return owner.destinoLineas.size(); }

	@Override public Object getItem(int position) { return owner.destinoLineas.get(position); }

	@Override public long getItemId(int position) { return position; }

	@Override public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		AccountLine l = owner.destinoLineas.get(position);
		tv.setText(traspasos_cuentas.quantityFormat.format(l.cantidad) + "  " + PrinterHelper.nullToEmpty(l.nombre) + "   " + String.format("%.2f", l.importe));
		tv.setPadding(8, 8, 8, 8);
		tv.setTextColor(Color.BLACK);
		tv.setBackgroundColor(position == traspasos_cuentas.destinoPosicion ? 0xFFBBDEFB : Color.TRANSPARENT);
		return tv;
	}
}
