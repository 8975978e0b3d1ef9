package com.bratatix.tpvand2;

import android.view.View;

/** Reloads the supplier list with the current search text. */
class ProveedoresSearchClickListener implements View.OnClickListener {
	final proveedores owner;

	ProveedoresSearchClickListener(proveedores owner) { this.owner = owner; }

	@Override public void onClick(View v) { owner.loadList(); }
}
