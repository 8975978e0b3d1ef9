package com.bratatix.tpvand2;

/** Sorts the closed tickets by p1.ID_PUESTO, toggling the direction on each click. */
class PostHeaderListener extends TicketsCerradosSortListener {
	PostHeaderListener(ticketscerrados tc) { super(tc, "p1.ID_PUESTO"); }
}
