package com.bratatix.tpvand2;

import android.view.View;

/** Asks before deleting the marked notes. */
class DetallesBorrarClickListener implements View.OnClickListener {
	final detallescomanda owner;

	DetallesBorrarClickListener(detallescomanda owner) { this.owner = owner; }

	@Override public void onClick(View view) {
		owner.confimarBorrado(null, "\u00bfBORRAR LOS DETALLES MARCADOS?");
	}
}
