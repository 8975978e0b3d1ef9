/*
 * Closes the TCP device list screen on press without reporting any device to its listener.
 */
package com.bratatix.sofyprinting.activities;

import android.view.View;

class TcpCloseListener implements View.OnClickListener{
	final TcpDeviceListActivity activity;

	TcpCloseListener(TcpDeviceListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v){
		activity.finish();
	}
}
