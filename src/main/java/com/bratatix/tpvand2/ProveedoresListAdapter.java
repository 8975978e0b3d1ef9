package com.bratatix.tpvand2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bratatix.loomis.R;

/** Supplier list adapter: one row per entry of owner.rows (ID, name, phone, locality). */
class ProveedoresListAdapter extends BaseAdapter {
	final proveedores owner;
	final Context context;

	ProveedoresListAdapter(proveedores owner, Context context) { this.owner = owner; this.context = context; }

	@Override public int getCount() { return owner.rows.length; }

	@Override public Object getItem(int i) { return null; }

	@Override public long getItemId(int i) { return i; }

	@Override public View getView(int position, View view, ViewGroup parent) {
		if (view == null) view = LayoutInflater.from(context).inflate(R.layout.filas_proveedores, parent, false);
		String[] row = owner.rows[position];
		((TextView) view.findViewById(R.id.ID)).setText(row[2]);
		((TextView) view.findViewById(R.id.NOMBRE)).setText(row[4]);
		((TextView) view.findViewById(R.id.TELEFONO1)).setText(row[5]);
		((TextView) view.findViewById(R.id.LOCALIDAD)).setText(row[6]);
		return view;
	}
}
