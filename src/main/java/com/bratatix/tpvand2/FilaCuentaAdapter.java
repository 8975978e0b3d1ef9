package com.bratatix.tpvand2;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bratatix.loomis.R;

/**
 * One row per account line of cliente.cuentaRows: date, remark and amount, a check box for the
 * selection (column 1) and paid lines (ESTADO L) in grey.
 */
class FilaCuentaAdapter extends BaseAdapter {
	final cliente owner;
	final Context context;

	FilaCuentaAdapter(cliente owner, Context context) { this.owner = owner; this.context = context; }

	@Override public int getCount() { return cliente.cuentaRows.length; }

	@Override public Object getItem(int i) { return null; }

	@Override public long getItemId(int i) { return i; }

	@Override public View getView(int i, View view, ViewGroup parent) {
		if (view == null) view = LayoutInflater.from(context).inflate(R.layout.filas_cuenta_cliente, parent, false);
		String[] row = cliente.cuentaRows[i];
		TextView fecha = view.findViewById(R.id.tv_fecha);
		TextView concepto = view.findViewById(R.id.NOMBRE);
		TextView importe = view.findViewById(R.id.tv_importe);
		CheckBox check = view.findViewById(R.id.CheckBox01);
		fecha.setText(row[3]);
		concepto.setText(row[4]);
		importe.setText(row[5]);
		check.setOnCheckedChangeListener(null);
		check.setChecked("1".equals(row[1]));
		check.setOnCheckedChangeListener((b, checked) -> row[1] = checked ? "1" : "0");
		int color = "L".equals(row[7]) ? Color.GRAY : Color.BLACK;
		fecha.setTextColor(color);
		concepto.setTextColor(color);
		importe.setTextColor(color);
		return view;
	}
}
