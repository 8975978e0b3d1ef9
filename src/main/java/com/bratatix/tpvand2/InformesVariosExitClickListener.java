package com.bratatix.tpvand2;

import android.view.View;

/** Closes the list of configurable reports. */
class InformesVariosExitClickListener implements View.OnClickListener {
	final informes_varios owner;
	InformesVariosExitClickListener(informes_varios owner) { this.owner = owner; }

	@Override public void onClick(View view) {
		owner.finish();
	}
}
