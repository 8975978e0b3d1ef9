package com.bratatix.tpvand2;

import android.view.View;

/** Opens the client's full invoices. */
class FrasCompletasClickListener implements View.OnClickListener {
	final cliente owner;

	FrasCompletasClickListener(cliente owner) { this.owner = owner; }

	@Override public void onClick(View v) {
		owner.abrirFacturasCompletas();
	}
}
