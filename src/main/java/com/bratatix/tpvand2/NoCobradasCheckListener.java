package com.bratatix.tpvand2;

import android.widget.BaseAdapter;
import android.widget.CompoundButton;

/** Limits the simplified invoices to the unpaid ones, or not. */
class NoCobradasCheckListener implements CompoundButton.OnCheckedChangeListener {
	final cliente owner;

	NoCobradasCheckListener(cliente owner) { this.owner = owner; }

	@Override public void onCheckedChanged(CompoundButton button, boolean checked) {
		owner.cargarFacturas();
		((BaseAdapter) owner.listFacturas.getAdapter()).notifyDataSetChanged();
	}
}
