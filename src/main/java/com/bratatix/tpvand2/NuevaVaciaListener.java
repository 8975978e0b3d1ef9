package com.bratatix.tpvand2;

import android.view.View;

class NuevaVaciaListener implements View.OnClickListener {
	final traspasos_cuentas owner;

	NuevaVaciaListener(traspasos_cuentas owner) { this.owner = owner; }

	@Override public void onClick(View view) {
		owner.mostrarNuevaVacia();
	}
}
