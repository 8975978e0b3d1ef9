package com.bratatix.tpvand2;

import android.view.View;

/** Annuls the selected ticket. */
class AnnulListener implements View.OnClickListener {
	final ticketscerrados owner;

	AnnulListener(ticketscerrados owner) { this.owner = owner; }

	@Override public void onClick(View view) {
		if (owner.selectedAccountId.equals("0")) { PrinterHelper.reportError("AVISO", "DEBE SELECCIONAR UNA CUENTA"); return; }
		owner.annulTicket();
	}
}
