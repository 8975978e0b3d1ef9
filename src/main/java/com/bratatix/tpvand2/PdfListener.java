package com.bratatix.tpvand2;

import android.view.View;

/** PDF button of the production per operator report: like the other reports', it has no PDF output, so clicks have no effect. */
class PdfListener implements View.OnClickListener {
	final informe_produccion_operarios01 owner;
	PdfListener(informe_produccion_operarios01 owner) { this.owner = owner; }

	@Override public void onClick(View view) {
		
	}
}
