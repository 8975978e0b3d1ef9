package com.bratatix.tpvand2;

import android.content.DialogInterface;

/** "SI" of the full invoice confirmation: creates it. */
class CrearFacturaConfirmListener implements DialogInterface.OnClickListener {
	final cliente owner;

	CrearFacturaConfirmListener(cliente owner) { this.owner = owner; }

	@Override public void onClick(DialogInterface dialog, int which) { owner.crearFacturaCompleta(); }
}
