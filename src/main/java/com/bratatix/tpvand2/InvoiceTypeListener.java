package com.bratatix.tpvand2;

/** Answer to "full or simplified invoice": the full one is issued; simplified leaves the ticket as it is. */
class InvoiceTypeListener implements dialog_confirm.Listener {
	final ticketscerrados owner;

	InvoiceTypeListener(ticketscerrados owner) { this.owner = owner; }

	@Override public void onConfirm(boolean accepted) {
		if (accepted) owner.createFullInvoice();
	}
}
