package com.bratatix.tpvand2;

import android.view.View;

/** Saves the client and returns it to the list as the picked one. */
class GuardaSeleccionaClickListener implements View.OnClickListener {
	final cliente owner;

	GuardaSeleccionaClickListener(cliente owner) { this.owner = owner; }

	@Override public void onClick(View v) {
		owner.guardarCliente(true);
	}
}
