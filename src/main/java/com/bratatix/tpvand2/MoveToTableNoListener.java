package com.bratatix.tpvand2;

import android.content.DialogInterface;

class MoveToTableNoListener implements DialogInterface.OnClickListener {
	final reservas owner;

	MoveToTableNoListener(reservas owner) { this.owner = owner; }

	@Override public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
