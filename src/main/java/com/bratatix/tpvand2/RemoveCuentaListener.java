package com.bratatix.tpvand2;

import android.view.View;

class RemoveCuentaListener implements View.OnClickListener {
	final traspasos_cuentas owner;

	RemoveCuentaListener(traspasos_cuentas owner) { this.owner = owner; }

	@Override public void onClick(View view) {
		owner.moverDestinoAOrigen();
	}
}
