package com.bratatix.tpvand2;

import android.content.Intent;
import android.view.View;

/** Picks a previous closing; its tickets are listed on return (request 10). */
class PreviousClosingsListener implements View.OnClickListener {
	final ticketscerrados owner;

	PreviousClosingsListener(ticketscerrados owner) { this.owner = owner; }

	@Override public void onClick(View view) {
		owner.startActivityForResult(new Intent(owner, cierresanteriores.class), 10);
	}
}
