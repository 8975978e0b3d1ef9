package com.bratatix.tpvand2;

import android.view.View;

/** Print button of the actions report: prints the listed actions. */
class ActuacionesPrintListener implements View.OnClickListener {
	final informe_actuaciones owner;
	ActuacionesPrintListener(informe_actuaciones owner) { this.owner = owner; }

	@Override public void onClick(View view) {
		owner.printReport();
	}
}
