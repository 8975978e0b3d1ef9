/*
 * Closes the USB printer list on press; onDestroy then shuts down its test executor.
 */
package com.bratatix.sofyprinting.activities;

import android.view.View;

class UsbCloseListener implements View.OnClickListener {
	final UsbDeviceListActivity activity;

	UsbCloseListener(UsbDeviceListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v){
		activity.finish();
	}
}
