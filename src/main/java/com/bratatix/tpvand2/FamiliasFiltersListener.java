package com.bratatix.tpvand2;

import android.view.View;

/** Filters button of the sales by family report: opens FiltrosDialog. */
class FamiliasFiltersListener implements View.OnClickListener {
	final informe_familias owner;
	FamiliasFiltersListener(informe_familias owner) { this.owner = owner; }

	@Override public void onClick(View view) {
		owner.abrirSelectorFiltros("", "", "", "", "");
	}
}
