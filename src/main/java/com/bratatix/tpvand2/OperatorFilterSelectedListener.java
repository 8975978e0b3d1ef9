package com.bratatix.tpvand2;

import android.view.View;
import android.widget.AdapterView;

class OperatorFilterSelectedListener implements AdapterView.OnItemSelectedListener {
	final reservas owner;

	OperatorFilterSelectedListener(reservas owner) { this.owner = owner; }

	@Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		owner.loadReservations();
	}

	@Override public void onNothingSelected(AdapterView<?> parent) {
	}
}
