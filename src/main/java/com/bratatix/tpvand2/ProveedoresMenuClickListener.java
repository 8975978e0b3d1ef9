package com.bratatix.tpvand2;

import android.view.View;

/** Opens the supplier list's sort menu. */
class ProveedoresMenuClickListener implements View.OnClickListener {
	final proveedores owner;

	ProveedoresMenuClickListener(proveedores owner) { this.owner = owner; }

	@Override public void onClick(View v) { owner.showSortMenu(); }
}
