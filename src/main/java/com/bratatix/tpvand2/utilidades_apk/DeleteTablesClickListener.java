/*
 * Button handler that only forwards a confirmation title and the question about deleting tables to
 * the activity's confirmDeleteTables.
 */
package com.bratatix.tpvand2.utilidades_apk;

import android.view.View;

class DeleteTablesClickListener implements View.OnClickListener {
	
    final inicial activity;
	
DeleteTablesClickListener(inicial activity){
this.activity = activity;	

}
	
    public void onClick(View v) {
    activity.confirmDeleteTables("CONFIRME POR FAVOR!!!","BORRAR MESAS?");
			
		}

}
