package com.bratatix.tpvand2;

import android.view.View;

/** Header click: sorts the client list by one column and reloads it, keeping the search text. */
class ClientesSortListener implements View.OnClickListener {
	final clientes owner;
	final String column;

	ClientesSortListener(clientes owner, String column) { this.owner = owner; this.column = column; }

	@Override public void onClick(View v) {
		owner.orden = column;
		owner.clientesListaBuscar("");
	}
}
