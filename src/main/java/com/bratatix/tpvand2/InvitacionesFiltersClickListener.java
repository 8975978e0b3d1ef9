package com.bratatix.tpvand2;

import android.view.View;

/** Filters button of the invitations report: opens FiltrosDialog. */
class InvitacionesFiltersClickListener implements View.OnClickListener {
	final informe_invitaciones owner;
	InvitacionesFiltersClickListener(informe_invitaciones owner) { this.owner = owner; }

	@Override public void onClick(View view) {
		owner.showFilters();
	}
}
