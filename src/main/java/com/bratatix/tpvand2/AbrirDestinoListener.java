package com.bratatix.tpvand2;

import android.view.View;

class AbrirDestinoListener implements View.OnClickListener {
	final traspasos_cuentas owner;

	AbrirDestinoListener(traspasos_cuentas owner) { this.owner = owner; }

	@Override public void onClick(View view) {
		owner.abrirCuentaDestino();
	}
}
