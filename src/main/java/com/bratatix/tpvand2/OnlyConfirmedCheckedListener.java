package com.bratatix.tpvand2;

import android.widget.CompoundButton;

class OnlyConfirmedCheckedListener implements CompoundButton.OnCheckedChangeListener {
	final reservas owner;

	OnlyConfirmedCheckedListener(reservas owner) { this.owner = owner; }

	@Override public void onCheckedChanged(CompoundButton button, boolean checked) {
		owner.loadReservations();
	}
}
