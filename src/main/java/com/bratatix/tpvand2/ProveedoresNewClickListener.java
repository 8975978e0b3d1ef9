package com.bratatix.tpvand2;

import android.view.View;

/** Creates an empty supplier (TIPO ACREEDOR) and opens it in the editor with request 0. */
class ProveedoresNewClickListener implements View.OnClickListener {
	final proveedores owner;

	ProveedoresNewClickListener(proveedores owner) { this.owner = owner; }

	@Override public void onClick(View v) {
		String id = Database.insert("INSERT INTO cl011997 (NOMBRE, TIPO) values ('', 'ACREEDOR')");
		ProveedoresItemClickListener.open(owner, id);
	}
}
