package com.bratatix.tpvand2;

import android.view.View;

/** Excel button of the sales by family report: exports its query through ExcelExporter. */
class FamiliasExcelListener implements View.OnClickListener {
	final informe_familias owner;
	FamiliasExcelListener(informe_familias owner) { this.owner = owner; }

	@Override public void onClick(View view) {
		owner.cargarDatos(true);
	}
}
