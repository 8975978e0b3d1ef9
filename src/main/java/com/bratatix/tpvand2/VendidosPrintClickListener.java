package com.bratatix.tpvand2;

import android.view.View;

/** Print button of the sold articles report: prints its template. */
class VendidosPrintClickListener implements View.OnClickListener {
	final informe_articulos_vendidos owner;
	VendidosPrintClickListener(informe_articulos_vendidos owner) { this.owner = owner; }

	@Override public void onClick(View view) {
		owner.printReport();
	}
}
