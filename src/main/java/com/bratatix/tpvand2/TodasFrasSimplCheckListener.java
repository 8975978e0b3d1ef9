package com.bratatix.tpvand2;

import android.widget.BaseAdapter;
import android.widget.CompoundButton;

/** Selects or clears all the simplified invoices. */
class TodasFrasSimplCheckListener implements CompoundButton.OnCheckedChangeListener {
	final cliente owner;

	TodasFrasSimplCheckListener(cliente owner) { this.owner = owner; }

	@Override public void onCheckedChanged(CompoundButton button, boolean checked) {
		if (checked) owner.marcarTodasFacturas(); else owner.desmarcarFacturas();
		((BaseAdapter) owner.listFacturas.getAdapter()).notifyDataSetChanged();
	}
}
