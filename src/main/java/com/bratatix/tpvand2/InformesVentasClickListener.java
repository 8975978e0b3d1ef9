package com.bratatix.tpvand2;

import android.content.Intent;
import android.view.View;

/** Reports menu: opens the sales report. */
class InformesVentasClickListener implements View.OnClickListener {
	final informes owner;
	InformesVentasClickListener(informes owner) { this.owner = owner; }

	@Override public void onClick(View view) {
		Intent intent = new Intent(owner, informe_ventas.class);
		owner.startActivity(intent);
	}
}
