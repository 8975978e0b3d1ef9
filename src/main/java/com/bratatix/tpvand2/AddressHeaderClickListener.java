package com.bratatix.tpvand2;

/** Sorts the client list by DIRECCION. */
class AddressHeaderClickListener extends ClientesSortListener {
	AddressHeaderClickListener(clientes owner) { super(owner, "DIRECCION"); }
}
