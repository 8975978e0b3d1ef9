package com.bratatix.tpvand2;

import android.view.View;

/** Asks before opening the account of the reservation's table. */
class MoveToTableClickListener implements View.OnClickListener {
	final reservas owner;

	MoveToTableClickListener(reservas owner) { this.owner = owner; }

	@Override public void onClick(View view) {
		owner.showDialogWithoutTitle(null, "\u00bfPASAR LA RESERVA A SU CUENTA?");
	}
}
