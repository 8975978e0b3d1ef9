package com.bratatix.tpvand2;

/** Sorts the closed tickets by p1.PROVEEDOR, toggling the direction on each click. */
class ClientHeaderListener extends TicketsCerradosSortListener {
	ClientHeaderListener(ticketscerrados tc) { super(tc, "p1.PROVEEDOR"); }
}
