package com.bratatix.sofyprinting.activities;

import android.view.View;

class UsbTestAllListener implements View.OnClickListener {
	final UsbDeviceListActivity activity;

	@Override
	public void onClick(View v){
		for(UsbDeviceEntry device:activity.devices){
			// queueTest skips entries that are queued or testing, and drops every entry once the
			// screen is destroyed.
			activity.queueTest(device);
		}
	}

	UsbTestAllListener(UsbDeviceListActivity activity) {
		this.activity = activity;
	}
}
