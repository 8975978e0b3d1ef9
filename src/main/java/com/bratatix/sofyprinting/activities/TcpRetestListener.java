/*
 * Retests one TCP row by scheduling the activity's testPrinter for the holder's bound entry on
 * testExecutor, instead of running it in the click handler.
 */
package com.bratatix.sofyprinting.activities;

import android.view.View;

class TcpRetestListener implements View.OnClickListener {
	final TcpDeviceViewHolder holder;
	
	TcpRetestListener(TcpDeviceViewHolder holder) {
		this.holder = holder;
	}
	
	private void runTest(){
		holder.activity.testPrinter(holder.device);
	}
	@Override
	public void onClick(View v){
		holder.activity.testExecutor.execute(() -> runTest());
	}
}
