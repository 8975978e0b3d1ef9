package com.bratatix.tpvand2;

import android.view.View;

/** Saves the reservation shown and lists them again. */
class SaveClickListener implements View.OnClickListener {
	final reservas owner;

	SaveClickListener(reservas owner) { this.owner = owner; }

	@Override public void onClick(View view) {
		owner.updateReservation("");
		owner.loadReservations();
	}
}
