package com.bratatix.tpvand2;

import android.view.View;

/** Excel button of the sales report: exports its query through ExcelExporter. */
class ExcelClickListener implements View.OnClickListener {
	final informe_ventas owner;
	ExcelClickListener(informe_ventas owner) { this.owner = owner; }

	@Override public void onClick(View view) {
		owner.obtenerListaCuentas(true);
	}
}
