package com.bratatix.tpvand2;

import android.content.DialogInterface;

class ConfirmNoListener implements DialogInterface.OnClickListener {
	final reservas owner;

	ConfirmNoListener(reservas owner) { this.owner = owner; }

	@Override public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
