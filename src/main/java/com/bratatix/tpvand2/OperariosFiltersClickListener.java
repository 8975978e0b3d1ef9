package com.bratatix.tpvand2;

import android.view.View;

/** Filters button of the sales per operator report: opens FiltrosDialog. */
class OperariosFiltersClickListener implements View.OnClickListener {
	final informe_operarios1 owner;
	OperariosFiltersClickListener(informe_operarios1 owner) { this.owner = owner; }

	@Override public void onClick(View view) {
		owner.showFilterDialog("", "", "", "", "");
	}
}
