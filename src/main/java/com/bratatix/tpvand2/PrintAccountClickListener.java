package com.bratatix.tpvand2;

import android.view.View;

import app.model.ConstantTable;

/** Prints the account opened for the reservation shown. */
class PrintAccountClickListener implements View.OnClickListener {
	final reservas owner;

	PrintAccountClickListener(reservas owner) { this.owner = owner; }

	@Override public void onClick(View view) {
		if (owner.selectedIndex < 0) return;
		AppUtils.printTicket(owner, owner.reservations[owner.selectedIndex][18], false, ConstantTable.ticketPrinterNumber.getIntValue());
	}
}
