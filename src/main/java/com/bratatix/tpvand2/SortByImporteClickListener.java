package com.bratatix.tpvand2;

import android.view.View;

/** Header of the sold articles report: orders it by IMPORTE, like SortByIdClickListener, and loads it again. */
class SortByImporteClickListener implements View.OnClickListener {
	final informe_articulos_vendidos report;
	SortByImporteClickListener(informe_articulos_vendidos report) { this.report = report; }

	@Override public void onClick(View v) {
		informe_articulos_vendidos.sortMode = "IMPORTE";
		report.loadAsync();
	}
}
