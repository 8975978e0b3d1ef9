package com.bratatix.tpvand2;

import android.view.View;

/** Shows the client's account (debts) in place of the record. */
class DeudasClickListener implements View.OnClickListener {
	final cliente owner;

	DeudasClickListener(cliente owner) { this.owner = owner; }

	@Override public void onClick(View v) {
		owner.layFicha.setVisibility(View.GONE);
		owner.layPie.setVisibility(View.GONE);
		owner.layFacturas.setVisibility(View.GONE);
		owner.layDeudas.setVisibility(View.VISIBLE);
		owner.refrescarCuenta();
	}
}
