package com.bratatix.tpvand2;

import android.content.DialogInterface;

class ConfirmNoClickListener implements DialogInterface.OnClickListener {
	final detallescomanda owner;

	ConfirmNoClickListener(detallescomanda owner) { this.owner = owner; }

	@Override public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
