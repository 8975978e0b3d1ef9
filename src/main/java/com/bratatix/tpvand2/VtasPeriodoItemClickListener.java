package com.bratatix.tpvand2;

import android.view.View;
import android.widget.AdapterView;

/** Item clicks on the sales-by-period list are received and ignored. */
class VtasPeriodoItemClickListener implements AdapterView.OnItemClickListener {
	final informe_vtasperiodo owner;
	VtasPeriodoItemClickListener(informe_vtasperiodo owner) { this.owner = owner; }

	@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
}
