package com.bratatix.tpvand2;

import android.text.Editable;
import android.text.TextWatcher;

/** Re-runs the client search as the search text changes. */
class SearchTextWatcher implements TextWatcher {
	final clientes owner;

	SearchTextWatcher(clientes owner) { this.owner = owner; }

	@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	@Override public void onTextChanged(CharSequence s, int start, int before, int count) {}

	@Override public void afterTextChanged(Editable s) { owner.clientesListaBuscar(""); }
}
