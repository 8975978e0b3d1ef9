package com.bratatix.tpvand2;

import android.view.View;

/** Filters button of the actions report: opens FiltrosDialog. */
class FiltersButtonListener implements View.OnClickListener {
	final informe_actuaciones owner;
	FiltersButtonListener(informe_actuaciones owner) { this.owner = owner; }

	@Override public void onClick(View view) {
		owner.showFilterDialog("", "", "", "", "");
	}
}
