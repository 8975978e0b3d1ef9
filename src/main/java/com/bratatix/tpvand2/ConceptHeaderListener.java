package com.bratatix.tpvand2;

/** Sorts the closed tickets by p1.OBSERVACI2, toggling the direction on each click. */
class ConceptHeaderListener extends TicketsCerradosSortListener {
	ConceptHeaderListener(ticketscerrados tc) { super(tc, "p1.OBSERVACI2"); }
}
