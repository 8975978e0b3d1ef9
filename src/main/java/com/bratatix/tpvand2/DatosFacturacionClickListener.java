package com.bratatix.tpvand2;

import android.view.View;

/** Shows the billing data. */
class DatosFacturacionClickListener implements View.OnClickListener {
	final cliente owner;

	DatosFacturacionClickListener(cliente owner) { this.owner = owner; }

	@Override public void onClick(View v) {
		owner.layDatosFacturacion.setVisibility(View.VISIBLE);
	}
}
