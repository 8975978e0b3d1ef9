/*
 * Button handler that forwards a confirmation title and message to the activity's
 * confirmDeleteAccess. The message says that access entries will be restored to the originals.
 */
package com.bratatix.tpvand2.utilidades_apk;

import android.view.View;

class DeleteAccessClickListener implements View.OnClickListener {

    final inicial activity;
  
DeleteAccessClickListener(inicial activity){
this.activity = activity;	

}
			
    public void onClick(View v) {
    activity.confirmDeleteAccess("CONFIRME POR FAVOR!!!","BORRAR ACCESOS?, SE RESTAURARAN LOS ORIGINALES");
			
		}

}
