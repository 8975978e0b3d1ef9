package com.bratatix.tpvand2;

import android.view.View;

/** Print button of the sales by zone report: prints its template. */
class VentasZonasPrintClickListener implements View.OnClickListener {
	final informe_ventas_zonas owner;
	VentasZonasPrintClickListener(informe_ventas_zonas owner) { this.owner = owner; }

	@Override public void onClick(View view) {
		owner.printReport();
	}
}
