/*
 * Closes the Tty device list screen on press; no device is reported to the listener.
 */
package com.bratatix.sofyprinting.activities;

import android.view.View;

class TtyCloseListener implements View.OnClickListener{
	final TtyDeviceListActivity activity;

	TtyCloseListener(TtyDeviceListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v){
		activity.finish();
	}
}
