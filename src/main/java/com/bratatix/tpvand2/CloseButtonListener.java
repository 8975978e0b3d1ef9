package com.bratatix.tpvand2;

import android.view.View;

/** Close button of the actions report. */
class CloseButtonListener implements View.OnClickListener {
	final informe_actuaciones owner;
	CloseButtonListener(informe_actuaciones owner) { this.owner = owner; }

	@Override public void onClick(View view) {
		owner.finish();
	}
}
