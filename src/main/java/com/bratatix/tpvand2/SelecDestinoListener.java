package com.bratatix.tpvand2;

import android.view.View;

class SelecDestinoListener implements View.OnClickListener {
	final traspasos_cuentas owner;

	SelecDestinoListener(traspasos_cuentas owner) { this.owner = owner; }

	@Override public void onClick(View view) {
		owner.seleccionarMesaDestino();
	}
}
