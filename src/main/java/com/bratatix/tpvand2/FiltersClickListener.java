package com.bratatix.tpvand2;

import android.view.View;

class FiltersClickListener implements View.OnClickListener {
	final reservas owner;

	FiltersClickListener(reservas owner) { this.owner = owner; }

	@Override public void onClick(View view) {
		owner.toggleFilters("");
	}
}
