package com.bratatix.tpvand2;

import android.view.View;

import com.bratatix.loomis.R;

/** Asks to confirm deleting the client. */
class BorrarClickListener implements View.OnClickListener {
	final cliente owner;

	BorrarClickListener(cliente owner) { this.owner = owner; }

	@Override public void onClick(View v) {
		owner.mostrarConfirmacion(pendientes.getAppContext().getResources().getString(R.string.CONFIRME_POR_FAVOR), pendientes.getAppContext().getResources().getString(R.string.DESEA_BORRAR));
	}
}
