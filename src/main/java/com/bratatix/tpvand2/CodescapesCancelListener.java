/*
 * Dialog button handler for the codescapes screen that cancels the dialog, whichever button
 * triggered it.
 */
package com.bratatix.tpvand2;

import android.content.DialogInterface;

class CodescapesCancelListener implements DialogInterface.OnClickListener 
{		
  	final codescapes codescapes;
  	CodescapesCancelListener(codescapes owner)
  	{
  		codescapes=owner;
  	}
  	
  	public void onClick(DialogInterface dialog, int which) 
  	{
  		dialog.cancel();
  	}
  };
