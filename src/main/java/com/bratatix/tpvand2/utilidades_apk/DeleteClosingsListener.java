/*
 * Dialog button handler that starts the closings cleanup. It shows a progress dialog that is
 * indeterminate and cannot be cancelled, then starts DeleteClosingsTask on a new thread with that
 * dialog.
 */
package com.bratatix.tpvand2.utilidades_apk;

import android.app.ProgressDialog;
import android.content.DialogInterface;

class DeleteClosingsListener implements DialogInterface.OnClickListener {

    final inicial activity;
	
	DeleteClosingsListener(inicial activity){
		this.activity=activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
			ProgressDialog progressDialog=ProgressDialog.show(activity,"Aviso", "Espere realiza la operación", true, false);
			new Thread(new DeleteClosingsTask(this,progressDialog)).start();
	
	}
}
