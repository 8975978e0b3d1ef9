package com.bratatix.tpvand2;

import android.view.View;

/** Leaves the transfer screen without saving, handing the origin account back. */
class CerrarListener implements View.OnClickListener {
	final traspasos_cuentas owner;

	CerrarListener(traspasos_cuentas owner) { this.owner = owner; }

	@Override public void onClick(View view) {
		owner.finalizarConResultado(true, 0);
	}
}
