/*
 * Dialog button handler whose only effect is cancelling the dialog; it does not read the activity.
 */
package com.bratatix.tpvand2.utilidades_apk;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
	
    final inicial activity;
    	
	DismissDialogListener(inicial activity){
		this.activity=activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}

}
