package com.bratatix.tpvand2;

import android.view.View;

/** PDF button of the sales by zone report: like the other reports', it has no PDF output, so clicks have no effect. */
class VentasZonasPdfClickListener implements View.OnClickListener {
	final informe_ventas_zonas owner;
	VentasZonasPdfClickListener(informe_ventas_zonas owner) { this.owner = owner; }

	@Override public void onClick(View view) {
		
	}
}
