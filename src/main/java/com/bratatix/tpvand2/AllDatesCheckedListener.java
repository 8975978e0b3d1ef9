package com.bratatix.tpvand2;

import android.widget.CompoundButton;

/** All dates: the date filter is cleared. */
class AllDatesCheckedListener implements CompoundButton.OnCheckedChangeListener {
	final reservas owner;

	AllDatesCheckedListener(reservas owner) { this.owner = owner; }

	@Override public void onCheckedChanged(CompoundButton button, boolean checked) {
		if (checked) {
			owner.filterDate = "";
			owner.dateFilter.setText("");
		}
		owner.loadReservations();
	}
}
