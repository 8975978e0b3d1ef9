package com.bratatix.tpvand2;

import android.view.View;

/** Filters button of the production per operator report: opens FiltrosDialog. */
class FiltersListener implements View.OnClickListener {
	final informe_produccion_operarios01 owner;
	FiltersListener(informe_produccion_operarios01 owner) { this.owner = owner; }

	@Override public void onClick(View view) {
		owner.abrirFiltros("", "", "", "", "");
	}
}
