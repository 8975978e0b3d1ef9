package com.bratatix.tpvand2;

import android.widget.CompoundButton;

/** Keeps a client row's selection mark (column 1, "1" when checked) in step with its checkbox. */
class ClienteCheckListener implements CompoundButton.OnCheckedChangeListener {
	final ClientesAdapter adapter;
	final int position;

	ClienteCheckListener(ClientesAdapter adapter, int position) { this.adapter = adapter; this.position = position; }

	@Override public void onCheckedChanged(CompoundButton button, boolean checked) {
		adapter.owner.cuentas[position][1] = checked ? "1" : "";
	}
}
