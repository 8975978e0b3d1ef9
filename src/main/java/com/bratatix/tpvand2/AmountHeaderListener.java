package com.bratatix.tpvand2;

/** Sorts the closed tickets by p1.TOTAL, toggling the direction on each click. */
class AmountHeaderListener extends TicketsCerradosSortListener {
	AmountHeaderListener(ticketscerrados tc) { super(tc, "p1.TOTAL"); }
}
