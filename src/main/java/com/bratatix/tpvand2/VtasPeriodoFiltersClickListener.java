package com.bratatix.tpvand2;

import android.view.View;

/** Filters button of the sales-by-period report: opens FiltrosDialog. */
class VtasPeriodoFiltersClickListener implements View.OnClickListener {
	final informe_vtasperiodo owner;
	VtasPeriodoFiltersClickListener(informe_vtasperiodo owner) { this.owner = owner; }

	@Override public void onClick(View view) {
		owner.showFilterDialog("", owner.TV_desde.getText().toString(), owner.TV_hasta.getText().toString(),
				owner.TV_mindesde.getText().toString(), owner.TV_minhasta.getText().toString());
	}
}
