/*
 * Background job that empties the fa011997 and fam_puestos tables, resets their auto-increment
 * counters and then dismisses the progress dialog. The delete statement depends on the activity's
 * checkbox: checked gives TRUNCATE TABLE and unchecked gives DELETE FROM. The choice is stored in
 * the activity's deleteCommand field before use.
 */
package com.bratatix.tpvand2.utilidades_apk;

import android.app.ProgressDialog;

import app.ui.DialogUtils2;

class DeletePurchasesTask implements Runnable {

    final DeletePurchasesClickListener parent;
	final ProgressDialog progressDialog;

	
DeletePurchasesTask(DeletePurchasesClickListener parent,ProgressDialog progressDialog){
	this.parent=parent;
	this.progressDialog=progressDialog;
		
	}
	
	
			public void run() {
					 
					  try {
						  if(parent.activity.truncateCheckBox.isChecked()){
		    	    			  parent.activity.deleteCommand="TRUNCATE TABLE";
		    	    		  }else{
		    	    			  parent.activity.deleteCommand="DELETE FROM";
		    	    		  }
		    	    		  // The statements run in order, so a failure in any of them skips the
		    	    		  // rest.
		    	    		  inicial.dbHelper.execSql(parent.activity.deleteCommand+" fa011997");
								inicial.dbHelper.execSql("ALTER TABLE fa011997 AUTO_INCREMENT = 0");
								inicial.dbHelper.execSql(parent.activity.deleteCommand+" fam_puestos");
								inicial.dbHelper.execSql("ALTER TABLE fam_puestos AUTO_INCREMENT = 0");
							
							
						}catch(Exception e){
							// After an error the code falls through, so the progress dialog is
							// still dismissed.
							parent.activity.showAlert("Error", e.toString());
						}
					  DialogUtils2.dismiss(progressDialog);
				
			}

}
