package com.bratatix.tpvand2;

import android.view.View;

/** Header of the sold articles report: orders it by NOMBRE, like SortByIdClickListener, and loads it again. */
class SortByNombreClickListener implements View.OnClickListener {
	final informe_articulos_vendidos report;
	SortByNombreClickListener(informe_articulos_vendidos report) { this.report = report; }

	@Override public void onClick(View v) {
		informe_articulos_vendidos.sortMode = "NOMBRE";
		report.loadAsync();
	}
}
