package com.bratatix.tpvand2;

import android.view.View;

import app.model.ConstantTable;

/** Prints the accounts opened for the listed reservations. */
class PrintAccountsClickListener implements View.OnClickListener {
	final reservas owner;

	PrintAccountsClickListener(reservas owner) { this.owner = owner; }

	@Override public void onClick(View view) {
		for (String[] r : owner.reservations)
			if (!PrinterHelper.nullOrEmptyToZero(r[18]).equals("0"))
				AppUtils.printTicket(owner, r[18], false, ConstantTable.ticketPrinterNumber.getIntValue());
	}
}
