package com.bratatix.tpvand2;

import android.view.View;

/** Issues the full invoice, asking its type first. */
class InvoiceListener implements View.OnClickListener {
	final ticketscerrados owner;

	InvoiceListener(ticketscerrados owner) { this.owner = owner; }

	@Override public void onClick(View view) {
		owner.askInvoiceType();
	}
}
