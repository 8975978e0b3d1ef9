/*
 * Retest press for one row: asks the activity to queue a test of the holder's bound entry.
 */
package com.bratatix.sofyprinting.activities;

import android.view.View;

class TtyRetestListener implements View.OnClickListener {
	final TtyDeviceViewHolder holder;
	
	TtyRetestListener(TtyDeviceViewHolder holder) {
		this.holder = holder;
	}
	
	
	@Override
	public void onClick(View v){
		holder.activity.queueTest(holder.device);
	}
}
