package com.bratatix.tpvand2;

import android.view.View;

/** Picks the client of the full invoice. */
class SearchClientListener implements View.OnClickListener {
	final ticketscerrados owner;

	SearchClientListener(ticketscerrados owner) { this.owner = owner; }

	@Override public void onClick(View view) {
		owner.openClientSearchForResult("");
	}
}
