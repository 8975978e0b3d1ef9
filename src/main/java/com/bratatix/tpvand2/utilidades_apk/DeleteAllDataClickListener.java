/*
 * Button handler that only forwards a confirmation title and the delete-all question to the
 * activity's confirmDeleteAllData.
 */
package com.bratatix.tpvand2.utilidades_apk;

import android.view.View;

class DeleteAllDataClickListener implements View.OnClickListener {
	
    final inicial activity;
	
DeleteAllDataClickListener(inicial activity){
this.activity = activity;	

}
	
    public void onClick(View v) {
    	activity.confirmDeleteAllData("CONFIRME POR FAVOR!!!","BORRAR TODOS LOS DATOS?");	
			
		}

}
