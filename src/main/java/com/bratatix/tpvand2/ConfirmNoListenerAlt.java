package com.bratatix.tpvand2;

import android.content.DialogInterface;

class ConfirmNoListenerAlt implements DialogInterface.OnClickListener {
	final reservas owner;

	ConfirmNoListenerAlt(reservas owner) { this.owner = owner; }

	@Override public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
