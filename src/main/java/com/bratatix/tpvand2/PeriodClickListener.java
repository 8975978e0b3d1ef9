package com.bratatix.tpvand2;

import android.view.View;

/** Header of the sales-by-period report: sorts it by period and runs it again. */
class PeriodClickListener implements View.OnClickListener {
	final informe_vtasperiodo owner;
	PeriodClickListener(informe_vtasperiodo owner) { this.owner = owner; }

	@Override public void onClick(View view) {
		informe_vtasperiodo.sortColumn = "PERIODO";
		new VentasPeriodoLaunchClickListener(owner).onClick(view);
	}
}
