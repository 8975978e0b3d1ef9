package com.bratatix.tpvand2;

import android.view.View;

/** Saves the note text and goes back to the list, which reloads. */
class DetalleGuardarClickListener implements View.OnClickListener {
	final detallecomanda owner;

	DetalleGuardarClickListener(detallecomanda owner) { this.owner = owner; }

	@Override public void onClick(View view) {
		owner.guardarDatos();
		owner.finish();
	}
}
