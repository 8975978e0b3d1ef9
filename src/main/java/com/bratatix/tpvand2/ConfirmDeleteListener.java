/*
 * Click handler that asks the beta2025_salas screen to show its confirmation dialog, passing two
 * strings read from resources through the pendientes instance.
 */
package com.bratatix.tpvand2;

import android.view.View;

import com.bratatix.loomis.R;

class ConfirmDeleteListener implements View.OnClickListener {
	final beta2025_salas owner;

	ConfirmDeleteListener(beta2025_salas owner) { this.owner = owner; }

	@Override public void onClick(View view) {
		owner.showConfirmDialog(pendientes.getInstance().getResources().getString(R.string.CONFIRME_POR_FAVOR), pendientes.getInstance().getResources().getString(R.string.DESEA_BORRAR));
	}
}
