package com.bratatix.tpvand2;

import android.view.View;

/** Excel button of the sales by zone report: exports its query through ExcelExporter. */
class VentasZonasExcelClickListener implements View.OnClickListener {
	final informe_ventas_zonas owner;
	VentasZonasExcelClickListener(informe_ventas_zonas owner) { this.owner = owner; }

	@Override public void onClick(View view) {
		owner.loadData(true);
	}
}
