package com.bratatix.tpvand2;

import android.view.View;

/** Filters button of the sales by zone report: opens FiltrosDialog. */
class FiltrosClickListener3 implements View.OnClickListener {
	final informe_ventas_zonas owner;
	FiltrosClickListener3(informe_ventas_zonas owner) { this.owner = owner; }

	@Override public void onClick(View view) {
		owner.openFilterDialog("", "", "", "", "");
	}
}
