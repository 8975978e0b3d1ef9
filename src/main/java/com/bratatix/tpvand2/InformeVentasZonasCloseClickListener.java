package com.bratatix.tpvand2;

import android.view.View;

/** Close button of the sales by zone report. */
class InformeVentasZonasCloseClickListener implements View.OnClickListener {
	final informe_ventas_zonas owner;
	InformeVentasZonasCloseClickListener(informe_ventas_zonas owner) { this.owner = owner; }

	@Override public void onClick(View view) {
		owner.finish();
	}
}
