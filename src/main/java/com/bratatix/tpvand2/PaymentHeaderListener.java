package com.bratatix.tpvand2;

/** Sorts the closed tickets by p1.IDCOBRO, toggling the direction on each click. */
class PaymentHeaderListener extends TicketsCerradosSortListener {
	PaymentHeaderListener(ticketscerrados tc) { super(tc, "p1.IDCOBRO"); }
}
