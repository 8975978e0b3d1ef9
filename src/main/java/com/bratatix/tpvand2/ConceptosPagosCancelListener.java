/*
 * Dialog button handler for the conceptospagos screen: any button wired to it cancels the dialog,
 * which fires the dialog's cancel listener if one is set.
 */
package com.bratatix.tpvand2;

import android.content.DialogInterface;

class ConceptosPagosCancelListener implements DialogInterface.OnClickListener {		
	
  	final conceptospagos conceptospagos;
  	ConceptosPagosCancelListener(conceptospagos owner)
  	{
  		conceptospagos=owner;
    }
  	
  	public void onClick(DialogInterface dialog, int which) {
  		dialog.cancel();
  	}
  };
