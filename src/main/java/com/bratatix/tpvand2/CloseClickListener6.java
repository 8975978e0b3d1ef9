package com.bratatix.tpvand2;

import android.view.View;

/** Close button of the VAT period sales report. */
class CloseClickListener6 implements View.OnClickListener {
	final informe_vtasperiodoiva owner;
	CloseClickListener6(informe_vtasperiodoiva owner) { this.owner = owner; }

	@Override public void onClick(View view) {
		owner.finish();
	}
}
