package com.bratatix.tpvand2;

import android.content.DialogInterface;

/** "SI" of the delete confirmation: deletes the supplier and closes the screen. */
class ProveedorConfirmYesListener implements DialogInterface.OnClickListener {
	final proveedor owner;

	ProveedorConfirmYesListener(proveedor owner) { this.owner = owner; }

	@Override public void onClick(DialogInterface dialog, int which) { owner.deleteSupplier(); }
}
