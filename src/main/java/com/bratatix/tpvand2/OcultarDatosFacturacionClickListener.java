package com.bratatix.tpvand2;

import android.view.View;

/** Hides the billing data. */
class OcultarDatosFacturacionClickListener implements View.OnClickListener {
	final cliente owner;

	OcultarDatosFacturacionClickListener(cliente owner) { this.owner = owner; }

	@Override public void onClick(View v) {
		owner.layDatosFacturacion.setVisibility(View.GONE);
	}
}
