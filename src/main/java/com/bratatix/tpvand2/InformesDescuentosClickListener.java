package com.bratatix.tpvand2;

import android.content.Intent;
import android.view.View;

/** Reports menu: opens the discounts report. */
class InformesDescuentosClickListener implements View.OnClickListener {
	final informes owner;
	InformesDescuentosClickListener(informes owner) { this.owner = owner; }

	@Override public void onClick(View view) {
		Intent intent = new Intent(owner, informe_descuentos.class);
		owner.startActivity(intent);
	}
}
