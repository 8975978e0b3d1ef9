/*
 * Sends a click to the pendientes owner: in selection mode it reports the clicked view's resource
 * name, otherwise it reloads with (true, false, 0).
 */
package com.bratatix.tpvand2;

import android.view.View;

class PendientesReloadClickListener implements View.OnClickListener {
	final pendientes owner;

	PendientesReloadClickListener(pendientes main)
	{
		owner = main;
	}

	@Override
	public void onClick(View view) {
		if (owner.isSelectionMode()) {
			owner.onViewSelected(view.getResources().getResourceName(view.getId()), view);
		}
		else
			owner.reload(true, false, 0);
	}

}
