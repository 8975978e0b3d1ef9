package com.bratatix.tpvand2;

import android.view.View;

/** Header of the sales-by-period report: sorts it by amount and runs it again. */
class ImporteClickListener implements View.OnClickListener {
	final informe_vtasperiodo owner;
	ImporteClickListener(informe_vtasperiodo owner) { this.owner = owner; }

	@Override public void onClick(View view) {
		informe_vtasperiodo.sortColumn = "IMPORTE";
		new VentasPeriodoLaunchClickListener(owner).onClick(view);
	}
}
