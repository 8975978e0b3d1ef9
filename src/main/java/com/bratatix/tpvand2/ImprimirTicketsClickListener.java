package com.bratatix.tpvand2;

import android.view.View;

/** Prints the tickets and invoices of the selected account lines. */
class ImprimirTicketsClickListener implements View.OnClickListener {
	final cliente owner;

	ImprimirTicketsClickListener(cliente owner) { this.owner = owner; }

	@Override public void onClick(View v) {
		owner.imprimirRecibos();
	}
}
