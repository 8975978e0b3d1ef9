/*
 * Dialog button handler for the ID-change screen whose only effect is cancelling the dialog;
 * onClick does not read the owner.
 */
package com.bratatix.tpvand2.utilidades_apk;

import android.content.DialogInterface;

class CancelCambiarIdsListener implements DialogInterface.OnClickListener {

	final cambiar_ids owner;

	CancelCambiarIdsListener(cambiar_ids owner) {
		this.owner = owner;

	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();

	}
}
