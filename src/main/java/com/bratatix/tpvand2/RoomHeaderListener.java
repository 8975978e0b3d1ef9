package com.bratatix.tpvand2;

/** Sorts the closed tickets by p1.ID_SECCION, toggling the direction on each click. */
class RoomHeaderListener extends TicketsCerradosSortListener {
	RoomHeaderListener(ticketscerrados tc) { super(tc, "p1.ID_SECCION"); }
}
