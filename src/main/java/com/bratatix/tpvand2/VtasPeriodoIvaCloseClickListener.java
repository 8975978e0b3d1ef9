package com.bratatix.tpvand2;

import android.view.View;

/** Close button of the VAT period sales report. */
class VtasPeriodoIvaCloseClickListener implements View.OnClickListener {
	final informe_vtasperiodoiva owner;
	VtasPeriodoIvaCloseClickListener(informe_vtasperiodoiva owner) { this.owner = owner; }

	@Override public void onClick(View view) {
		owner.finish();
	}
}
