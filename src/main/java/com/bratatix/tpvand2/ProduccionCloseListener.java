package com.bratatix.tpvand2;

import android.view.View;

/** Close button of the production per operator report. */
class ProduccionCloseListener implements View.OnClickListener {
	final informe_produccion_operarios01 owner;
	ProduccionCloseListener(informe_produccion_operarios01 owner) { this.owner = owner; }

	@Override public void onClick(View view) {
		owner.finish();
	}
}
