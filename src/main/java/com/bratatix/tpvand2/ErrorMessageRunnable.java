package com.bratatix.tpvand2;

import android.widget.Toast;

/** Shows the error that the last report load left in errorMessage. */
class ErrorMessageRunnable implements Runnable {
	final informe_vario owner;
	ErrorMessageRunnable(informe_vario owner) { this.owner = owner; }

	@Override
	public void run() {
		Toast.makeText(owner, "ERROR: " + owner.errorMessage, Toast.LENGTH_LONG).show();
	}
}
