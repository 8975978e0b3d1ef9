/*
 * Click handler for the second-phone header: sorts the clientes list by TELEFONO2 and reloads it
 * with the current search text.
 */
package com.bratatix.tpvand2;

import android.view.View;

class Phone2HeaderClickListener implements View.OnClickListener
{
    final clientes clientes;
    
    
    
    Phone2HeaderClickListener(clientes acti){clientes=acti;}
	
	@Override
	public void onClick(View v)
	{
		clientes.orden ="TELEFONO2";
		clientes.clientesListaBuscar("");
	}			
}
