package com.bratatix.tpvand2;

import android.view.View;

/** Excel button of the sales per operator report: exports its query through ExcelExporter. */
class OperariosExcelClickListener implements View.OnClickListener {
	final informe_operarios1 owner;
	OperariosExcelClickListener(informe_operarios1 owner) { this.owner = owner; }

	@Override public void onClick(View view) {
		owner.loadReport(true);
	}
}
