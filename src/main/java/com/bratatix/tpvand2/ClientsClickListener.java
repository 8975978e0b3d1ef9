package com.bratatix.tpvand2;

import android.content.Intent;
import android.view.View;

/** Picks the client of the reservation (request 3). */
class ClientsClickListener implements View.OnClickListener {
	final reservas owner;

	ClientsClickListener(reservas owner) { this.owner = owner; }

	@Override public void onClick(View view) {
		Intent intent = new Intent(owner, clientes.class);
		intent.putExtra("buscando", "S");
		owner.startActivityForResult(intent, 3);
	}
}
