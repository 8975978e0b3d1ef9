package com.bratatix.tpvand2;

/** Sorts the client list by TELEFONO. */
class PhoneHeaderClickListener extends ClientesSortListener {
	PhoneHeaderClickListener(clientes owner) { super(owner, "TELEFONO"); }
}
