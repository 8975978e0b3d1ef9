package com.bratatix.tpvand2;

import android.view.View;

/** Launch button of the sales per operator report: loads it in the background. */
class VentasOperariosLaunchClickListener implements View.OnClickListener {
	final informe_operarios1 owner;
	VentasOperariosLaunchClickListener(informe_operarios1 owner) { this.owner = owner; }

	@Override public void onClick(View view) {
		owner.refreshReport();
	}
}
