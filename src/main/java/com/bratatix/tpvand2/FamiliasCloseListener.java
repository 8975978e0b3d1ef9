package com.bratatix.tpvand2;

import android.view.View;

/** Close button of the sales by family report. */
class FamiliasCloseListener implements View.OnClickListener {
	final informe_familias owner;
	FamiliasCloseListener(informe_familias owner) { this.owner = owner; }

	@Override public void onClick(View view) {
		owner.finish();
	}
}
