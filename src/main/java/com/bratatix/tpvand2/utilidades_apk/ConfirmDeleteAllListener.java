/*
 * Positive-button handler for the delete-all confirmation. It shows a progress dialog and then
 * runs DeleteAllDataTask on a new thread, so the UI thread is not blocked.
 */
package com.bratatix.tpvand2.utilidades_apk;

import android.app.ProgressDialog;
import android.content.DialogInterface;

class ConfirmDeleteAllListener implements DialogInterface.OnClickListener {

    final inicial activity;
    
	ConfirmDeleteAllListener(inicial activity){
		this.activity=activity;
	}
	
	
	@Override
	public void onClick(DialogInterface dialog, int which) {	
		// The progress dialog is indeterminate and cannot be cancelled, and it is passed to the
		// task together with this listener.
		ProgressDialog progressDialog = ProgressDialog.show(activity,"Aviso", "Espere mientras se borran los datos", true, false);
		new Thread(new DeleteAllDataTask(this,progressDialog)).start();
	
	}

}
