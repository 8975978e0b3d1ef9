package com.bratatix.tpvand2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bratatix.loomis.R;

/** The kitchen-note presets of detallescomanda.rows: id, text, and a mark (column 1) for deleting. */
class DetallesAdapter extends BaseAdapter {
	final detallescomanda owner;
	private final Context context;

	DetallesAdapter(Context context, detallescomanda owner) { this.context = context; this.owner = owner; }

	@Override public int getCount() { return owner.contador; }

	@Override public Object getItem(int position) { return detallescomanda.rows[position]; }

	@Override public long getItemId(int position) { return position; }

	@Override public View getView(final int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.filas_detallescomanda, null);
		((TextView) row.findViewById(R.id.ID)).setText(detallescomanda.rows[position][2]);
		((TextView) row.findViewById(R.id.DETALLE)).setText(detallescomanda.rows[position][4]);
		CheckBox check = (CheckBox) row.findViewById(R.id.CheckBox01);
		check.setOnCheckedChangeListener(null);
		check.setChecked("1".equals(detallescomanda.rows[position][1]));
		check.setOnCheckedChangeListener(new DetallesCheckListener(this, position));
		return row;
	}
}
