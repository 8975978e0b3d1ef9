package com.bratatix.tpvand2;

import android.view.View;

/** OK button of FiltrosDialog: hands the chosen filters to the report. */
class OkClickListener implements View.OnClickListener {
	final FiltrosDialog dialog;
	OkClickListener(FiltrosDialog dialog) { this.dialog = dialog; }

	@Override public void onClick(View view) {
		dialog.enviarFiltros();
	}
}
