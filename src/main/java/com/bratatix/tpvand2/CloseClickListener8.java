package com.bratatix.tpvand2;

import android.view.View;

/** Close button of the sales-by-period report. */
class CloseClickListener8 implements View.OnClickListener {
	final informe_vtasperiodo owner;
	CloseClickListener8(informe_vtasperiodo owner) { this.owner = owner; }

	@Override public void onClick(View view) {
		owner.finish();
	}
}
