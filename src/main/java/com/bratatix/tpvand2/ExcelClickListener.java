package com.bratatix.tpvand2;

import android.view.View;

/** Excel button of the sales report: exports its query through ExcelExporter. */
class ExcelClickListener implements View.OnClickListener {
	final informe_ventas owner;
	private final Runnable action;
	ExcelClickListener(informe_ventas owner) { this.owner = owner; this.action = null; }
	ExcelClickListener(informe_articulos_vendidos o) { this.owner = null; this.action = () -> o.runQuery(true); }

	@Override public void onClick(View view) {
		if (action != null) { action.run(); return; }
		owner.obtenerListaCuentas(true);
	}
}
