package com.bratatix.tpvand2;

import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

/** Selects or clears an account line (column 1 "1") on click. */
class CuentaItemClickListener implements AdapterView.OnItemClickListener {
	final cliente owner;

	CuentaItemClickListener(cliente owner) { this.owner = owner; }

	@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String[] row = cliente.cuentaRows[position];
		if (row[2] == null) return;
		row[1] = "1".equals(row[1]) ? "0" : "1";
		((BaseAdapter) owner.listCuenta.getAdapter()).notifyDataSetChanged();
	}
}
