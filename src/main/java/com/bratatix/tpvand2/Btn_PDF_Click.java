package com.bratatix.tpvand2;

import android.view.View;

/** PDF button of the sales by zone report: like the other reports', it has no PDF output, so clicks have no effect. */
class Btn_PDF_Click implements View.OnClickListener {
	final informe_ventas_zonas owner;
	Btn_PDF_Click(informe_ventas_zonas owner) { this.owner = owner; }

	@Override public void onClick(View view) {
		
	}
}
