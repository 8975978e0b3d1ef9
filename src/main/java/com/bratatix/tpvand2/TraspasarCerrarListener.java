package com.bratatix.tpvand2;

import android.view.View;

/** Saves the transfer, then leaves the screen handing the origin account back. */
class TraspasarCerrarListener implements View.OnClickListener {
	final traspasos_cuentas owner;

	TraspasarCerrarListener(traspasos_cuentas owner) { this.owner = owner; }

	@Override public void onClick(View view) {
		if (!owner.puedeSepararCuenta()) return;
		owner.finalizarTraspaso();
		owner.finalizarConResultado(true, 0);
	}
}
