package com.bratatix.tpvand2;

import android.content.Intent;
import android.view.View;

/** Reports menu: opens the sales per operator. */
class InformesProduccionClickListener implements View.OnClickListener {
	final informes owner;
	InformesProduccionClickListener(informes owner) { this.owner = owner; }

	@Override public void onClick(View view) {
		Intent intent = new Intent(owner, informe_operarios1.class);
		owner.startActivity(intent);
	}
}
