package com.bratatix.tpvand2;

import android.view.View;

/** Prints the client's account report, as the debts print button does. */
class ImprimirDeudasDetalleClickListener implements View.OnClickListener {
	final cliente owner;

	ImprimirDeudasDetalleClickListener(cliente owner) { this.owner = owner; }

	@Override public void onClick(View v) { owner.imprimirReciboCuenta(); }
}
