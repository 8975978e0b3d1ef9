/*
 * Button handler that re-applies the activity's filter, using an empty string as the filter text.
 */
package com.bratatix.tpvand2.utilidades_apk;

import android.view.View;

class ClearClickListener implements View.OnClickListener {
	
    final inicial activity;
	
ClearClickListener(inicial activity){
this.activity = activity;	

}
			
    public void onClick(View v) {  
activity.applyFilter("");
			
		}

}
