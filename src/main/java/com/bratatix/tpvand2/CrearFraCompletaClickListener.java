package com.bratatix.tpvand2;

import android.view.View;

/** Asks to confirm the full invoice of the selected simplified invoices. */
class CrearFraCompletaClickListener implements View.OnClickListener {
	final cliente owner;

	CrearFraCompletaClickListener(cliente owner) { this.owner = owner; }

	@Override public void onClick(View v) {
		owner.confirmarCrearFactura();
	}
}
