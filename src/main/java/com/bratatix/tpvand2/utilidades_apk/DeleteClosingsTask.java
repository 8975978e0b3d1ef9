/*
 * Background job that deletes closing records with a non-zero amount when no non-deleted row in
 * p1011997 points at them through ID_CIERRE. It then dismisses the progress dialog it was given.
 */
package com.bratatix.tpvand2.utilidades_apk;

import android.app.ProgressDialog;

import app.ui.DialogUtils2;

class DeleteClosingsTask implements Runnable {
	final DeleteClosingsListener parent;
	final ProgressDialog progressDialog;

	
	DeleteClosingsTask(DeleteClosingsListener parent,ProgressDialog progressDialog){
		this.parent=parent;
		this.progressDialog=progressDialog;
		}
	
	public void run() {
		// Example: a closing with ID 5 and IMPORTE 10 is deleted only if the count of p1011997
		// rows with ID_CIERRE 5 and BORRADO 0 is zero.
		inicial.dbHelper.execute("DELETE from cierres WHERE IMPORTE<>0 AND (SELECT COUNT(N_PARTE) from p1011997 where BORRADO=0 AND ID_CIERRE=ID)=0");
		DialogUtils2.dismiss(progressDialog);
	}

}
