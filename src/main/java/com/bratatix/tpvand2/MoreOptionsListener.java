package com.bratatix.tpvand2;

import android.view.View;

class MoreOptionsListener implements View.OnClickListener {
	final ticketscerrados owner;

	MoreOptionsListener(ticketscerrados owner) { this.owner = owner; }

	@Override public void onClick(View view) {
		owner.showOptionsMenu();
	}
}
