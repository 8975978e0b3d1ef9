package com.bratatix.tpvand2;

import android.view.View;

/** Close button of the sales by zone report. */
class R_B_COSULTA_OPERACIONES_B_CerrarClickListener5 implements View.OnClickListener {
	final informe_ventas_zonas owner;
	R_B_COSULTA_OPERACIONES_B_CerrarClickListener5(informe_ventas_zonas owner) { this.owner = owner; }

	@Override public void onClick(View view) {
		owner.finish();
	}
}
