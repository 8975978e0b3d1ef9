package com.bratatix.sofyprinting.activities;

import android.view.View;

class UsbRetestListener implements View.OnClickListener {
	final UsbDeviceViewHolder holder;

	UsbRetestListener(UsbDeviceViewHolder holder) {
		this.holder = holder;
	}


	@Override
	public void onClick(View v){
		// Goes through queueTest, so a press while this entry is queued or testing is ignored.
		holder.activity.queueTest(holder.device);
	}
}
