package com.bratatix.tpvand2;

import android.view.View;

class CobrarDestinoListener implements View.OnClickListener {
	final traspasos_cuentas owner;

	CobrarDestinoListener(traspasos_cuentas owner) { this.owner = owner; }

	@Override public void onClick(View view) {
		owner.cobrarDestino();
	}
}
