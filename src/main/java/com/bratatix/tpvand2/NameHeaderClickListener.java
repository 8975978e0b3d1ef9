package com.bratatix.tpvand2;

/** Sorts the client list by NOMBRE. */
class NameHeaderClickListener extends ClientesSortListener {
	NameHeaderClickListener(clientes owner) { super(owner, "NOMBRE"); }
}
