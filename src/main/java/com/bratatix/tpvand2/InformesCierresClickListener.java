package com.bratatix.tpvand2;

import android.content.Intent;
import android.view.View;

/** Reports menu: opens the cash closings report. */
class InformesCierresClickListener implements View.OnClickListener {
	final informes owner;
	InformesCierresClickListener(informes owner) { this.owner = owner; }

	@Override public void onClick(View view) {
		Intent intent = new Intent(owner, informe_cierres_de_caja.class);
		owner.startActivity(intent);
	}
}
