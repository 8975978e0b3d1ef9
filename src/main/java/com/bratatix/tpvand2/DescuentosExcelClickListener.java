package com.bratatix.tpvand2;

import android.view.View;

/** Excel button of the discounts report: exports its query through ExcelExporter. */
class DescuentosExcelClickListener implements View.OnClickListener {
	final informe_descuentos owner;
	DescuentosExcelClickListener(informe_descuentos owner) { this.owner = owner; }

	@Override public void onClick(View view) {
		owner.loadReport(true);
	}
}
