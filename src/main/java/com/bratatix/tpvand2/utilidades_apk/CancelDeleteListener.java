/*
 * Dialog button handler that cancels the dialog it belongs to, without running any deletion; it
 * does not read the activity.
 */
package com.bratatix.tpvand2.utilidades_apk;

import android.content.DialogInterface;

class CancelDeleteListener implements DialogInterface.OnClickListener {

	final inicial activity;
   	
	CancelDeleteListener(inicial activity){
		this.activity=activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();

	}

}
