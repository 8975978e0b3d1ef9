package com.bratatix.tpvand2.utilidades_apk;

import android.app.ProgressDialog;
import android.content.DialogInterface;

class DeletePurchasesClickListener implements DialogInterface.OnClickListener {

    final inicial activity;
	
    DeletePurchasesClickListener(inicial activity){
    		this.activity=activity;
    	}
    
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Opens a blocking, non-cancelable progress dialog. DeletePurchasesTask reads the activity
		// through this listener and dismisses the dialog when done.
		ProgressDialog progressDialog = ProgressDialog.show(activity,"Aviso", "Espere mientras se borran los datos relacionados con Compras", true, false);
		new Thread(new DeletePurchasesTask(this,progressDialog)).start();

	}
	
}
