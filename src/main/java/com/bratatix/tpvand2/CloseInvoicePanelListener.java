package com.bratatix.tpvand2;

import android.view.View;

/** Hides the full-invoice panel. */
class CloseInvoicePanelListener implements View.OnClickListener {
	final ticketscerrados owner;

	CloseInvoicePanelListener(ticketscerrados owner) { this.owner = owner; }

	@Override public void onClick(View view) {
		owner.invoicePanel.setVisibility(View.GONE);
	}
}
