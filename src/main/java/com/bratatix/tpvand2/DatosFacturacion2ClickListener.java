package com.bratatix.tpvand2;

import android.view.View;

/** Hides the billing data. */
class DatosFacturacion2ClickListener implements View.OnClickListener {
	final cliente owner;

	DatosFacturacion2ClickListener(cliente owner) { this.owner = owner; }

	@Override public void onClick(View v) {
		owner.layDatosFacturacion.setVisibility(View.GONE);
	}
}
