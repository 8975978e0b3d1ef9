/*
 * Click handler that finishes the activity it was built with.
 */
package com.bratatix.tpvand2;

import android.app.Activity;
import android.view.View;

class ExitClickListener implements View.OnClickListener {
	final Activity owner;
	ExitClickListener(Activity owner) { this.owner = owner; }

	@Override public void onClick(View view) {
		owner.finish();
	}
}
