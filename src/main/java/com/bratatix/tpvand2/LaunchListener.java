package com.bratatix.tpvand2;

import android.view.View;

/** Launch button of the production per operator report: loads it in the background. */
class LaunchListener implements View.OnClickListener {
	final informe_produccion_operarios01 owner;
	LaunchListener(informe_produccion_operarios01 owner) { this.owner = owner; }

	@Override public void onClick(View view) {
		owner.lanzarConsulta();
	}
}
