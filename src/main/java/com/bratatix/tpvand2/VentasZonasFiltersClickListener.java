package com.bratatix.tpvand2;

import android.view.View;

/** Filters button of the sales by zone report: opens FiltrosDialog. */
class VentasZonasFiltersClickListener implements View.OnClickListener {
	final informe_ventas_zonas owner;
	VentasZonasFiltersClickListener(informe_ventas_zonas owner) { this.owner = owner; }

	@Override public void onClick(View view) {
		owner.openFilterDialog("", "", "", "", "");
	}
}
