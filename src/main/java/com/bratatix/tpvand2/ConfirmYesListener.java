package com.bratatix.tpvand2;

import android.content.DialogInterface;

import app.util.ParseUtils2;

/** Deletes the reservation shown. */
class ConfirmYesListener implements DialogInterface.OnClickListener {
	final reservas owner;

	ConfirmYesListener(reservas owner) { this.owner = owner; }

	@Override public void onClick(DialogInterface dialog, int which) {
		DatabaseHelper.execute("DELETE FROM reservas WHERE N_PARTE=" + ParseUtils2.parseIntLenient(owner.reservationNumber, 0));
		owner.clearFields();
		owner.loadReservations();
	}
}
