/*
 * Refreshes the cliente screen's account each time a payment or collection progress callback
 * fires; all of the progress arguments are ignored.
 */
package com.bratatix.tpvand2;

import app.backup.PagoCobroListener;

import app.model.PaymentMethod;
import app.model.PendingRecord;

class ClienteUpdateListener implements PagoCobroListener
{
	final cliente cliente;
	ClienteUpdateListener(cliente owner)
	{
		cliente=owner;
    }
	
	@Override 
  	public void onProgress(
  	  	 PendingRecord record, 
  	  	 PaymentMethod summary, 
  	  	 int remaining, 
  	  	 String op_desc, 
  	  	 double record_progress, double total_progress)
    {
                cliente.refrescarCuenta();
       }

}
