package com.bratatix.tpvand2;

import android.view.View;

/** Leaves the closed-tickets screen. */
class CloseListener implements View.OnClickListener {
	final ticketscerrados owner;

	CloseListener(ticketscerrados owner) { this.owner = owner; }

	@Override public void onClick(View view) {
		owner.finish();
	}
}
