package com.bratatix.tpvand2;

import android.view.View;

/** Asks before deleting the reservation shown. */
class DeleteClickListener implements View.OnClickListener {
	final reservas owner;

	DeleteClickListener(reservas owner) { this.owner = owner; }

	@Override public void onClick(View view) {
		owner.showDialogWithTitle("borrar", "\u00bfBORRAR LA RESERVA?");
	}
}
