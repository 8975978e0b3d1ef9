package com.bratatix.tpvand2;

import android.view.View;

import app.migration.TicketPrinter2;
import app.model.ConstantTable;
import app.util.ParseUtils2;

/** Prints the locator slip of the account opened for the reservation shown. */
class LocatorClickListener implements View.OnClickListener {
	final reservas owner;

	LocatorClickListener(reservas owner) { this.owner = owner; }

	@Override public void onClick(View view) {
		int cuenta = owner.selectedIndex < 0 ? 0 : ParseUtils2.parseIntLenient(owner.reservations[owner.selectedIndex][18], 0);
		if (cuenta == 0) {
			PrinterHelper.reportError("AVISO", "LA RESERVA NO TIENE CUENTA ABIERTA");
			return;
		}
		try {
			new TicketPrinter2().printPreTicket(DatabaseHelper.getConnection(), cuenta, ConstantTable.ticketPrinterNumber.getIntValue(), false, false, true, false, false, false);
		} catch (Exception e) {
			PrinterHelper.reportError("ERROR", "No se ha podido imprimir el localizador: " + e.getMessage());
		}
	}
}
