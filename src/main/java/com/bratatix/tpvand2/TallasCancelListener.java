/*
 * Dialog button handler for the tallas screen that cancels the dialog, whatever button was
 * pressed.
 */
package com.bratatix.tpvand2;

import android.content.DialogInterface;

	class TallasCancelListener implements DialogInterface.OnClickListener 
	{		
	  	final tallas tallas;
	  	TallasCancelListener(tallas a)
	  	{
	  		tallas=a;
	  	}
		
	  	public void onClick(DialogInterface dialog, int which) {
	  		dialog.cancel();
	  	}
	  };
