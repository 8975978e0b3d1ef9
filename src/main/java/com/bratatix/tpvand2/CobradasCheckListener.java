package com.bratatix.tpvand2;

import android.widget.CompoundButton;

/** Shows or hides the paid account lines. */
class CobradasCheckListener implements CompoundButton.OnCheckedChangeListener {
	final cliente owner;

	CobradasCheckListener(cliente owner) { this.owner = owner; }

	@Override public void onCheckedChanged(CompoundButton button, boolean checked) {
		owner.refrescarCuenta();
	}
}
