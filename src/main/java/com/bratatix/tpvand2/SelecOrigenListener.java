package com.bratatix.tpvand2;

import android.view.View;

class SelecOrigenListener implements View.OnClickListener {
	final traspasos_cuentas owner;

	SelecOrigenListener(traspasos_cuentas owner) { this.owner = owner; }

	@Override public void onClick(View view) {
		owner.seleccionarMesaOrigen();
	}
}
