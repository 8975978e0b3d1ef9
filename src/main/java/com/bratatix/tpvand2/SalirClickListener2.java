package com.bratatix.tpvand2;

import android.view.View;

/** Exit button of FiltrosDialog: closes it without changing the report's filters. */
class SalirClickListener2 implements View.OnClickListener {
	final FiltrosDialog dialog;
	SalirClickListener2(FiltrosDialog dialog) { this.dialog = dialog; }

	@Override public void onClick(View view) {
		dialog.dismiss();
	}
}
