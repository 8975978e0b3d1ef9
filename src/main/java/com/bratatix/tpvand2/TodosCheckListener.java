package com.bratatix.tpvand2;

import android.widget.BaseAdapter;
import android.widget.CompoundButton;

/** Selects or clears all the account lines. */
class TodosCheckListener implements CompoundButton.OnCheckedChangeListener {
	final cliente owner;

	TodosCheckListener(cliente owner) { this.owner = owner; }

	@Override public void onCheckedChanged(CompoundButton button, boolean checked) {
		if (checked) owner.marcarTodasCuentas(); else owner.desmarcarCuentas();
		((BaseAdapter) owner.listCuenta.getAdapter()).notifyDataSetChanged();
	}
}
