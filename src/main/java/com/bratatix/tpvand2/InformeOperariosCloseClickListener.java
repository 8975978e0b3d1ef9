package com.bratatix.tpvand2;

import android.view.View;

/** Close button of the sales per operator report. */
class InformeOperariosCloseClickListener implements View.OnClickListener {
	final informe_operarios1 owner;
	InformeOperariosCloseClickListener(informe_operarios1 owner) { this.owner = owner; }

	@Override public void onClick(View view) {
		owner.finish();
	}
}
