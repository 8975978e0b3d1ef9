package com.bratatix.tpvand2;

import android.widget.Toast;

/** The query gave no result set. */
class NoResultRunnable implements Runnable {
	final informe_vario owner;
	NoResultRunnable(informe_vario owner) { this.owner = owner; }

	@Override
	public void run() {
		Toast.makeText(owner, "NO HAY RESULTADOS", Toast.LENGTH_LONG).show();
	}
}
