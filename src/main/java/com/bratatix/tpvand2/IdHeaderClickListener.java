package com.bratatix.tpvand2;

/** Sorts the client list by ID. */
class IdHeaderClickListener extends ClientesSortListener {
	IdHeaderClickListener(clientes owner) { super(owner, "ID"); }
}
