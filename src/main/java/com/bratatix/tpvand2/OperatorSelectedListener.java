package com.bratatix.tpvand2;

import android.view.View;
import android.widget.AdapterView;

/** The chosen operator's id goes to its field. */
class OperatorSelectedListener implements AdapterView.OnItemSelectedListener {
	final reservas owner;

	OperatorSelectedListener(reservas owner) { this.owner = owner; }

	@Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		if (owner.operators != null && position < owner.operators.length) owner.operatorIdField.setText(owner.operators[position][0]);
	}

	@Override public void onNothingSelected(AdapterView<?> parent) {
	}
}
