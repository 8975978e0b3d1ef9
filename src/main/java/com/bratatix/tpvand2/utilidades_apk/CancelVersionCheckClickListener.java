/*
 * Button handler that does not act by itself. It passes a confirmation title and a question about
 * cancelling the check for old versions to the activity's confirmCancelVersionCheck.
 */
package com.bratatix.tpvand2.utilidades_apk;

import android.view.View;

class CancelVersionCheckClickListener implements View.OnClickListener {
	
    final inicial activity;
	
CancelVersionCheckClickListener(inicial activity){
this.activity = activity;	

}
			
    public void onClick(View v) {  
activity.confirmCancelVersionCheck("CONFIRME POR FAVOR!!!","¿ANULAR COMPROBACIÓN DE VERSIONES ANTIGUAS?");
			
		}
}
