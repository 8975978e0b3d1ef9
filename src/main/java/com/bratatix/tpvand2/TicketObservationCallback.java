/*
 * Takes text from an input prompt and, for request code 2 and non-empty text, stores it as the
 * selected ticket's observation in column 19 of the in-memory row and in table p1011997, then
 * reprints that ticket.
 */
package com.bratatix.tpvand2;

import app.model.ConstantTable;

class TicketObservationCallback implements TextCallback
{
	final ticketscerrados ticketscerrados;


    TicketObservationCallback(ticketscerrados ticketscerrados)
    {
        this.ticketscerrados = ticketscerrados;
    }

	@Override
	public void onText(String text, int requestCode)
	{
		// nullToEmpty makes a null text skip the update just like an empty one.
		if (!AppUtils.nullToEmpty(text).equals("") && requestCode == 2)
		{
			// The row receives the text as entered; only the SQL copy is quote-doubled.
			this.ticketscerrados.accountRows[this.ticketscerrados.selectedIndex][19] = text;
			ticketscerrados.dbHelper.execute("update p1011997 set OBSERVACI3='" +
					text.replace("'", "''") +
					"' where N_PARTE='" + this.ticketscerrados.selectedAccountNumber + "'");
			AppUtils.printTicket(this.ticketscerrados, ticketscerrados.selectedAccountNumber, false,
                    ConstantTable.ticketPrinterNumber.getNumber());
		}
	}
}
