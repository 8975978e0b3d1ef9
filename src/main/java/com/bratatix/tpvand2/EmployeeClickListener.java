package com.bratatix.tpvand2;

import android.view.View;

/** Employee header of the sales-by-period report: the report sorts by period, amount or count only, so clicks have no effect. */
class EmployeeClickListener implements View.OnClickListener {
	final informe_vtasperiodo owner;
	EmployeeClickListener(informe_vtasperiodo owner) { this.owner = owner; }

	@Override public void onClick(View view) {
	}
}
