package com.bratatix.tpvand2;

import android.view.View;

/** PDF button of the sales-by-period report: like the VAT report's, clicks have no effect. */
class InformeVtasPeriodoPdfClickListener implements View.OnClickListener {
	final informe_vtasperiodo owner;
	InformeVtasPeriodoPdfClickListener(informe_vtasperiodo owner) { this.owner = owner; }

	@Override public void onClick(View view) {
	}
}
