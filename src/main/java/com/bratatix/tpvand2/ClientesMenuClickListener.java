/*
 * Click handler that opens the order menu of the owning clientes screen.
 */
package com.bratatix.tpvand2;

import android.view.View;

class ClientesMenuClickListener implements View.OnClickListener
{
	final clientes clientes;
	ClientesMenuClickListener(clientes owner)
	{
		clientes=owner;
	}
	
	@Override
	public void onClick(View v) {
		clientes.showOrderMenu();
	}
}
