package com.bratatix.tpvand2;

import android.view.View;

class FiltersClickListener implements View.OnClickListener {
	final reservas owner;
	private final Runnable action;

	FiltersClickListener(reservas owner) { this.owner = owner; this.action = null; }
	FiltersClickListener(informe_descuentos o) { this.owner = null; this.action = () -> o.openClientDialog("", "cliente", "", "", ""); }

	@Override public void onClick(View view) {
		if (action != null) { action.run(); return; }
		owner.toggleFilters("");
	}
}
