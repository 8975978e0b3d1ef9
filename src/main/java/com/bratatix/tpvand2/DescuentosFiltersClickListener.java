package com.bratatix.tpvand2;

import android.view.View;

/** Filters button of the discounts report: opens FiltrosDialog. */
class DescuentosFiltersClickListener implements View.OnClickListener {
	final informe_descuentos owner;
	DescuentosFiltersClickListener(informe_descuentos owner) { this.owner = owner; }

	@Override public void onClick(View view) {
		owner.showFilterDialog("", "cliente", "", "", "");
	}
}
