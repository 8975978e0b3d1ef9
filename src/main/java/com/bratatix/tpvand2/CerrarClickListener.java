package com.bratatix.tpvand2;

import android.view.View;

/** Leaves the client screen as the back key does. */
class CerrarClickListener implements View.OnClickListener {
	final cliente owner;

	CerrarClickListener(cliente owner) { this.owner = owner; }

	@Override public void onClick(View v) {
		owner.onBackPressed();
	}
}
