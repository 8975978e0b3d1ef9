/*
 * Cancels the dialog whose button was clicked; the config screen is kept as a final field.
 */
package com.bratatix.tpvand2;

import android.content.DialogInterface;

class CancelDialogListener2 implements DialogInterface.OnClickListener {
	final config screen;

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}

	CancelDialogListener2(config screen) {
		super();
		this.screen = screen;
	}
}
