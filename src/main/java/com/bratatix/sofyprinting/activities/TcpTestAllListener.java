/*
 * Schedules testPrinter on the activity's testExecutor once for each entry in activity.devices.
 * Each task captures its own entry, and an empty list schedules nothing.
 */
package com.bratatix.sofyprinting.activities;

import android.view.View;

class TcpTestAllListener implements View.OnClickListener {
	final TcpDeviceListActivity activity;

	TcpTestAllListener(TcpDeviceListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v){
		for(TcpDeviceEntry device:activity.devices){
			activity.testExecutor.execute(() -> testDevice(device));
		}
	}

	private void testDevice(TcpDeviceEntry device){
		activity.testPrinter(device);
	}
}
