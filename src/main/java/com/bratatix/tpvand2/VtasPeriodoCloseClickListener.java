package com.bratatix.tpvand2;

import android.view.View;

/** Close button of the sales-by-period report. */
class VtasPeriodoCloseClickListener implements View.OnClickListener {
	final informe_vtasperiodo owner;
	VtasPeriodoCloseClickListener(informe_vtasperiodo owner) { this.owner = owner; }

	@Override public void onClick(View view) {
		owner.finish();
	}
}
