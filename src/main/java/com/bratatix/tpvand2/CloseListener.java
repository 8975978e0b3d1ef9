package com.bratatix.tpvand2;

import android.app.Activity;
import android.view.View;

/** Leaves the screen: the closed tickets, the production per operator report. */
class CloseListener implements View.OnClickListener {
	final Activity owner;

	CloseListener(Activity owner) { this.owner = owner; }

	@Override public void onClick(View view) {
		owner.finish();
	}
}
