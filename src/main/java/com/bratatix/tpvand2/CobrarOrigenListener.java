package com.bratatix.tpvand2;

import android.view.View;

class CobrarOrigenListener implements View.OnClickListener {
	final traspasos_cuentas owner;

	CobrarOrigenListener(traspasos_cuentas owner) { this.owner = owner; }

	@Override public void onClick(View view) {
		owner.cobrarOrigen();
	}
}
