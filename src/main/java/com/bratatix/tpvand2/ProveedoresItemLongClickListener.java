package com.bratatix.tpvand2;

import android.view.View;
import android.widget.AdapterView;

/** Long click: opens the row's supplier in the editor, even while picking. */
class ProveedoresItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final proveedores owner;

	ProveedoresItemLongClickListener(proveedores owner) { this.owner = owner; }

	@Override public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		if (owner.rows[position][2] != null) ProveedoresItemClickListener.open(owner, owner.rows[position][2]);
		return true;
	}
}
