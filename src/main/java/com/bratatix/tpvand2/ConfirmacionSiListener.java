package com.bratatix.tpvand2;

import android.content.DialogInterface;

/** "SI" of the delete confirmation: deletes the client. */
class ConfirmacionSiListener implements DialogInterface.OnClickListener {
	final cliente owner;

	ConfirmacionSiListener(cliente owner) { this.owner = owner; }

	@Override public void onClick(DialogInterface dialog, int which) { owner.borrarCliente(); }
}
