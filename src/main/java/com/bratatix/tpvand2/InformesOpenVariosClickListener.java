package com.bratatix.tpvand2;

import android.content.Intent;
import android.view.View;

/** Opens the list of configurable reports from the reports menu. */
class InformesOpenVariosClickListener implements View.OnClickListener {
	final informes owner;
	InformesOpenVariosClickListener(informes owner) { this.owner = owner; }

	@Override public void onClick(View view) {
		owner.startActivity(new Intent(owner, informes_varios.class));
	}
}
