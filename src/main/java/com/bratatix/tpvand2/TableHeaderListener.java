package com.bratatix.tpvand2;

/** Sorts the closed tickets by numero_mesa, toggling the direction on each click. */
class TableHeaderListener extends TicketsCerradosSortListener {
	TableHeaderListener(ticketscerrados tc) { super(tc, "numero_mesa"); }
}
