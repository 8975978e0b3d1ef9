package com.bratatix.tpvand2;

import android.content.DialogInterface;

/** "NO" of the delete confirmation: keeps the client. */
class ConfirmacionNoListener implements DialogInterface.OnClickListener {
	final cliente owner;

	ConfirmacionNoListener(cliente owner) { this.owner = owner; }

	@Override public void onClick(DialogInterface dialog, int which) { dialog.dismiss(); }
}
