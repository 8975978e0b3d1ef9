package com.bratatix.tpvand2;

/** Once the list is drawn, selects its first ticket (reloadAccounts leaves none selected). */
class TicketsCerradosSelectFirstRunnable implements Runnable {
	final ticketscerrados owner;

	TicketsCerradosSelectFirstRunnable(ticketscerrados owner) { this.owner = owner; }

	@Override public void run() {
		if (owner.rowCount > 0) owner.accountsList.performItemClick(null, 0, 0);
	}
}
