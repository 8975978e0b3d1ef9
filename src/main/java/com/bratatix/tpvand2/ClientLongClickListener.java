package com.bratatix.tpvand2;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/** Long click: opens the row's client in the editor with request 0, even while picking. */
class ClientLongClickListener implements AdapterView.OnItemLongClickListener {
	final clientes owner;

	ClientLongClickListener(clientes owner) { this.owner = owner; }

	static void open(clientes owner, String id) {
		Intent intent = new Intent(owner, cliente.class);
		intent.putExtra("id_cliente", id);
		owner.startActivityForResult(intent, 0);
	}

	@Override public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		if (owner.cuentas[position][2] != null) open(owner, owner.cuentas[position][2]);
		return true;
	}
}
