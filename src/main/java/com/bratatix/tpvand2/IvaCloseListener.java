/*
 * Click handler that closes the iva screen by finishing its activity.
 */
package com.bratatix.tpvand2;

import android.view.View;

class IvaCloseListener implements View.OnClickListener{
	
	final iva iva;
	
	IvaCloseListener(iva i)
	{
		iva=i;
	}
	@Override
	public void onClick(View v)
	{
		iva.finish();				
	}

}
