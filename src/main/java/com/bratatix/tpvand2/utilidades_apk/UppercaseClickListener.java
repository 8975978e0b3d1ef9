/*
 * Button handler that forwards a confirmation title and a warning about the irreversible uppercase
 * conversion to the activity's confirmUppercaseConversion.
 */
package com.bratatix.tpvand2.utilidades_apk;

import android.view.View;

class UppercaseClickListener implements View.OnClickListener {
	
    final inicial activity;
	
    UppercaseClickListener(inicial activity){
this.activity = activity;	

}
			
    public void onClick(View v) {  
    	 activity.confirmUppercaseConversion("CONFIRME POR FAVOR!!!","CONVERTIR A MAYUSCULAS, lA ACCION ES IRREVERSIBLE");	
			
		}
}
