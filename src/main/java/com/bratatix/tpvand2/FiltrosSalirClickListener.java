package com.bratatix.tpvand2;

import android.view.View;

/** Exit button of FiltrosDialog: closes it without changing the report's filters. */
class FiltrosSalirClickListener implements View.OnClickListener {
	final FiltrosDialog dialog;
	FiltrosSalirClickListener(FiltrosDialog dialog) { this.dialog = dialog; }

	@Override public void onClick(View view) {
		dialog.dismiss();
	}
}
