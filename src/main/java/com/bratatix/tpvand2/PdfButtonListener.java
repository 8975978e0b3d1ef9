package com.bratatix.tpvand2;

import android.view.View;

/** PDF button of the actions report: like the other reports', it has no PDF output, so clicks have no effect. */
class PdfButtonListener implements View.OnClickListener {
	final informe_actuaciones owner;
	PdfButtonListener(informe_actuaciones owner) { this.owner = owner; }

	@Override public void onClick(View view) {
		
	}
}
