/*
 * Dialog button handler that runs the supplied Runnable synchronously on the thread that delivers
 * the click. It holds the activity but does not use it.
 */
package com.bratatix.tpvand2.utilidades_apk;

import android.content.DialogInterface;

class RunnableClickListener implements DialogInterface.OnClickListener {

    final inicial activity;
    final Runnable runnable;
	
    RunnableClickListener(inicial activity,Runnable runnable){
		this.activity=activity;
		this.runnable=runnable;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {  
		   			   
        runnable.run();
		}
}
