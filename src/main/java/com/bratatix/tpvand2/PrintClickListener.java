package com.bratatix.tpvand2;

import android.view.View;

/** Prints the reservation shown. */
class PrintClickListener implements View.OnClickListener {
	final reservas owner;

	PrintClickListener(reservas owner) { this.owner = owner; }

	@Override public void onClick(View view) {
		AppUtils.printReservation(owner.reservationNumber);
	}
}
