package com.bratatix.tpvand2;

import android.view.View;

import app.model.ConstantTable;

/** Prints the selected ticket again. */
class PrintListener implements View.OnClickListener {
	final ticketscerrados owner;
	private final Runnable action;

	PrintListener(ticketscerrados owner) { this.owner = owner; this.action = null; }
	PrintListener(informe_produccion_operarios01 o) { this.owner = null; this.action = o::imprimir; }

	@Override public void onClick(View view) {
		if (action != null) { action.run(); return; }
		if (owner.selectedAccountId.equals("0")) { PrinterHelper.reportError("AVISO", "DEBE SELECCIONAR UNA CUENTA"); return; }
		AppUtils.printTicket(owner, owner.selectedAccountNumber, false, ConstantTable.ticketPrinterNumber.getNumber());
	}
}
