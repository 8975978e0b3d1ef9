/*
 * Forwards each click on the bound view to the proveedor screen's updateSupplier method and keeps
 * no state of its own.
 */
package com.bratatix.tpvand2;

import android.view.View;

class ProveedorSaveClickListener implements View.OnClickListener{

	final proveedor provider;
	
	ProveedorSaveClickListener(proveedor provider){
		this.provider =provider;
	}
	
	@Override
	public void onClick(View v) {
		provider.updateSupplier();		
	}
}
