package com.bratatix.tpvand2;

import android.view.View;

/** Print button of the sales by zone report: prints its template. */
class Btn_imprimirClickListener implements View.OnClickListener {
	final informe_ventas_zonas owner;
	Btn_imprimirClickListener(informe_ventas_zonas owner) { this.owner = owner; }

	@Override public void onClick(View view) {
		owner.printReport();
	}
}
