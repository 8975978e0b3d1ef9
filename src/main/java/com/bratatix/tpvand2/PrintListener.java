package com.bratatix.tpvand2;

import android.view.View;

import app.model.ConstantTable;

/** Prints the selected ticket again. */
class PrintListener implements View.OnClickListener {
	final ticketscerrados owner;

	PrintListener(ticketscerrados owner) { this.owner = owner; }

	@Override public void onClick(View view) {
		if (owner.selectedAccountId.equals("0")) { PrinterHelper.reportError("AVISO", "DEBE SELECCIONAR UNA CUENTA"); return; }
		AppUtils.printTicket(owner, owner.selectedAccountNumber, false, ConstantTable.ticketPrinterNumber.getNumber());
	}
}
