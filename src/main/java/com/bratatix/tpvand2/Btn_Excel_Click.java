package com.bratatix.tpvand2;

import android.view.View;

/** Excel button of the sales by zone report: exports its query through ExcelExporter. */
class Btn_Excel_Click implements View.OnClickListener {
	final informe_ventas_zonas owner;
	Btn_Excel_Click(informe_ventas_zonas owner) { this.owner = owner; }

	@Override public void onClick(View view) {
		owner.loadData(true);
	}
}
