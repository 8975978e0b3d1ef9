package com.bratatix.tpvand2;

import android.view.View;

/** PDF button of the sales report: like the VAT report's, it has no PDF output, so clicks have no effect. */
class PdfClickListener implements View.OnClickListener {
	final informe_ventas owner;
	PdfClickListener(informe_ventas owner) { this.owner = owner; }

	@Override public void onClick(View view) {
	}
}
