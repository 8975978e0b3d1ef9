package com.bratatix.tpvand2;

/** Sorts the client list by LOCALIDAD. */
class LocalityHeaderClickListener extends ClientesSortListener {
	LocalityHeaderClickListener(clientes owner) { super(owner, "LOCALIDAD"); }
}
