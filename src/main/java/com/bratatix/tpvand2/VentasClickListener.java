package com.bratatix.tpvand2;

import android.view.View;

/** Opens the client's closed tickets. */
class VentasClickListener implements View.OnClickListener {
	final cliente owner;

	VentasClickListener(cliente owner) { this.owner = owner; }

	@Override public void onClick(View v) {
		owner.abrirTicketsCerrados();
	}
}
