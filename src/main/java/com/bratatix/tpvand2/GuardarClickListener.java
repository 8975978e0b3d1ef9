package com.bratatix.tpvand2;

import android.view.View;

/** Saves the client and stays on the screen. */
class GuardarClickListener implements View.OnClickListener {
	final cliente owner;

	GuardarClickListener(cliente owner) { this.owner = owner; }

	@Override public void onClick(View v) {
		owner.guardarCliente(false);
	}
}
