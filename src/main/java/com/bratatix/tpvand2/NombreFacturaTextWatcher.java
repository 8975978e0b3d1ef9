package com.bratatix.tpvand2;

import android.text.Editable;
import android.text.TextWatcher;

/** While the client has no nickname, it takes the billing name and surnames as they are typed. */
class NombreFacturaTextWatcher implements TextWatcher {
	final cliente owner;
	private String lastName = "";

	NombreFacturaTextWatcher(cliente owner) { this.owner = owner; }

	@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		lastName = fullName();
	}

	@Override public void onTextChanged(CharSequence s, int start, int before, int count) {}

	@Override public void afterTextChanged(Editable s) {
		String current = owner.editNombre.getText().toString();
		if (current.isEmpty() || current.equals(lastName)) owner.editNombre.setText(fullName());
	}

	private String fullName() {
		return (owner.editNomFac.getText() + " " + owner.editApellido1Fac.getText() + " " + owner.editApellido2Fac.getText()).trim().replaceAll(" +", " ");
	}
}
