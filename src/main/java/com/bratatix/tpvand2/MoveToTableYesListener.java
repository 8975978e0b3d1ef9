package com.bratatix.tpvand2;

import android.content.DialogInterface;

/** Opens the account of the reservation's table. */
class MoveToTableYesListener implements DialogInterface.OnClickListener {
	final reservas owner;

	MoveToTableYesListener(reservas owner) { this.owner = owner; }

	@Override public void onClick(DialogInterface dialog, int which) {
		owner.openAccount();
	}
}
