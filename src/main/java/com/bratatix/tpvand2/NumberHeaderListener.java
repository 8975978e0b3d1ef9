package com.bratatix.tpvand2;

/** Sorts the closed tickets by p1.N_PARTE, toggling the direction on each click. */
class NumberHeaderListener extends TicketsCerradosSortListener {
	NumberHeaderListener(ticketscerrados tc) { super(tc, "p1.N_PARTE"); }
}
