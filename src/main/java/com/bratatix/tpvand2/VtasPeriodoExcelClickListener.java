/*
 * Click handler that calls owner.lanzar(true) on its informe_vtasperiodo screen.
 */
package com.bratatix.tpvand2;

import android.view.View;

class VtasPeriodoExcelClickListener implements View.OnClickListener {
	final informe_vtasperiodo owner;
	VtasPeriodoExcelClickListener(informe_vtasperiodo owner) { this.owner = owner; }

	@Override public void onClick(View view) {
		owner.lanzar(true);
	}
	
}
