package com.bratatix.tpvand2;

import android.widget.Toast;

/** The report query gave no rows. */
class EmptyResultRunnable implements Runnable {
	final informe_vario owner;
	EmptyResultRunnable(informe_vario owner) { this.owner = owner; }

	@Override
	public void run() {
		Toast.makeText(owner, "NO HAY DATOS", Toast.LENGTH_LONG).show();
	}
}
