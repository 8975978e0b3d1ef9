package com.bratatix.tpvand2;

import android.view.View;

/** Header of the sales-by-period report: sorts it by count and runs it again. */
class CantidadClickListener implements View.OnClickListener {
	final informe_vtasperiodo owner;
	CantidadClickListener(informe_vtasperiodo owner) { this.owner = owner; }

	@Override public void onClick(View view) {
		informe_vtasperiodo.sortColumn = "CANTIDAD";
		new VentasPeriodoLaunchClickListener(owner).onClick(view);
	}
}
