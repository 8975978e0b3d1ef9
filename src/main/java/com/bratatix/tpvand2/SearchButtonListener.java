package com.bratatix.tpvand2;

import android.view.View;

/** Runs the client search with the current search text. */
class SearchButtonListener implements View.OnClickListener {
	final clientes owner;

	SearchButtonListener(clientes owner) { this.owner = owner; }

	@Override public void onClick(View v) { owner.clientesListaBuscar(""); }
}
