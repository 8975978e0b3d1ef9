package com.bratatix.tpvand2;

import android.content.Intent;
import android.view.View;

/** Reports menu: opens the log of unusual actions on the accounts. */
class InformesExtraniasClickListener implements View.OnClickListener {
	final informes owner;
	InformesExtraniasClickListener(informes owner) { this.owner = owner; }

	@Override public void onClick(View view) {
		Intent intent = new Intent(owner, informe_actuaciones.class);
		owner.startActivity(intent);
	}
}
