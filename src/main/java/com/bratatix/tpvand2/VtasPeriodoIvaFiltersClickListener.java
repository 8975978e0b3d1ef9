package com.bratatix.tpvand2;

import android.view.View;

/** Filters button of the VAT period sales report: opens FiltrosDialog with the current filters. */
class VtasPeriodoIvaFiltersClickListener implements View.OnClickListener {
	final informe_vtasperiodoiva owner;
	VtasPeriodoIvaFiltersClickListener(informe_vtasperiodoiva owner) { this.owner = owner; }

	@Override public void onClick(View view) {
		owner.showFilterDialog(owner.fromDateView.getText().toString(), owner.toDateView.getText().toString(),
				owner.fromTimeView.getText().toString(), owner.toTimeView.getText().toString(), "");
	}
}
