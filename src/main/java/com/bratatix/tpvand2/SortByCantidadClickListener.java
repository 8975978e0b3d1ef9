package com.bratatix.tpvand2;

import android.view.View;

/** Header of the sold articles report: orders it by CANTIDAD, like SortByIdClickListener, and loads it again. */
class SortByCantidadClickListener implements View.OnClickListener {
	final informe_articulos_vendidos report;
	SortByCantidadClickListener(informe_articulos_vendidos report) { this.report = report; }

	@Override public void onClick(View v) {
		informe_articulos_vendidos.sortMode = "CANTIDAD";
		report.loadAsync();
	}
}
