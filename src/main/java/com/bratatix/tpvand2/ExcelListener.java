package com.bratatix.tpvand2;

import android.view.View;

/** Excel button of the production per operator report: exports its query through ExcelExporter. */
class ExcelListener implements View.OnClickListener {
	final informe_produccion_operarios01 owner;
	ExcelListener(informe_produccion_operarios01 owner) { this.owner = owner; }

	@Override public void onClick(View view) {
		owner.cargarDatos(true);
	}
}
