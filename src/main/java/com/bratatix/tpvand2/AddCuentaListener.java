package com.bratatix.tpvand2;

import android.view.View;

class AddCuentaListener implements View.OnClickListener {
	final traspasos_cuentas owner;

	AddCuentaListener(traspasos_cuentas owner) { this.owner = owner; }

	@Override public void onClick(View view) {
		owner.moverOrigenADestino();
	}
}
