package com.bratatix.tpvand2;

/** Sorts the closed tickets by nombre_operario, toggling the direction on each click. */
class OperatorHeaderListener extends TicketsCerradosSortListener {
	OperatorHeaderListener(ticketscerrados tc) { super(tc, "nombre_operario"); }
}
