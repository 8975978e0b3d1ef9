package com.bratatix.tpvand2;

import android.widget.BaseAdapter;
import android.widget.CompoundButton;

/** Shows the simplified invoices already invoiced, or the others. */
class FacturadasCheckListener implements CompoundButton.OnCheckedChangeListener {
	final cliente owner;

	FacturadasCheckListener(cliente owner) { this.owner = owner; }

	@Override public void onCheckedChanged(CompoundButton button, boolean checked) {
		owner.cargarFacturas();
		((BaseAdapter) owner.listFacturas.getAdapter()).notifyDataSetChanged();
	}
}
