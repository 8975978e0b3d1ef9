/*
 * Sorts closed tickets by operator name. The first click sorts descending and later clicks toggle
 * between DESC and the default order. fecha_fin is always added with no direction, and the
 * accounts are then reloaded.
 */
package com.bratatix.tpvand2;

import android.view.View;

class OrderToggleListener implements View.OnClickListener {
	final ticketscerrados owner;
	@Override public void onClick(View vw) {
		if (owner.orderColumn.equals("nombre_operario, fecha_fin")) {
			if (owner.orderDirection.equals("DESC")) { owner.orderDirection=""; } else { owner.orderDirection="DESC"; }
		} else {
			owner.orderColumn="nombre_operario, fecha_fin";owner.orderDirection="DESC";
		}
		owner.orderBy = "nombre_operario " + owner.orderDirection + ", fecha_fin";
		
		owner.reloadAccounts();
	}
	OrderToggleListener(ticketscerrados owner) { this.owner = owner; }
}
