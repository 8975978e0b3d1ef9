package com.bratatix.tpvand2;

import android.view.View;

/** PDF button: loads the report and saves it through its template (the _a4 one if there is one) as a PDF. */
class InformeVarioPdfClickListener implements View.OnClickListener {
	final informe_vario owner;
	InformeVarioPdfClickListener(informe_vario owner) { this.owner = owner; }

	@Override public void onClick(View view) {
		owner.preparePrint(false, true);
	}
}
