package com.bratatix.tpvand2;

import android.view.View;

/** Print button of the production per operator report: prints its template. */
class ProduccionPrintListener implements View.OnClickListener {
	final informe_produccion_operarios01 owner;
	ProduccionPrintListener(informe_produccion_operarios01 owner) { this.owner = owner; }

	@Override public void onClick(View view) {
		owner.imprimir();
	}
}
