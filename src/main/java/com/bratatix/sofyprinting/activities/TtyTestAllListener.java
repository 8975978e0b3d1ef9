/*
 * Queues a test for each entry in activity.devices through queueTest, in list order; an empty list
 * does nothing.
 */
package com.bratatix.sofyprinting.activities;

import android.view.View;

class TtyTestAllListener implements View.OnClickListener {
	final TtyDeviceListActivity activity;

	@Override
	public void onClick(View v){
		for(TtyDeviceEntry device:activity.devices){
			activity.queueTest(device);
		}
	}
	
	TtyTestAllListener(TtyDeviceListActivity activity) {
		this.activity = activity;
	}
}
