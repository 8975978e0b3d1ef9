package com.bratatix.tpvand2;

import android.content.DialogInterface;

/** "NO" of the delete confirmation: closes the dialog and keeps the supplier. */
class ProveedorConfirmNoListener implements DialogInterface.OnClickListener {
	final proveedor owner;

	ProveedorConfirmNoListener(proveedor owner) { this.owner = owner; }

	@Override public void onClick(DialogInterface dialog, int which) { dialog.dismiss(); }
}
