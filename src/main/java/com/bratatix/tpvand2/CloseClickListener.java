package com.bratatix.tpvand2;

import android.app.Activity;
import android.view.View;

/** Close button of a report screen. */
class CloseClickListener implements View.OnClickListener {
	final Activity owner;
	CloseClickListener(Activity owner) { this.owner = owner; }

	@Override public void onClick(View view) {
		owner.finish();
	}
}
