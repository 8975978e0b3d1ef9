package com.bratatix.tpvand2;

/** Takes the time picked for the reservation. */
class TimeSelectedListener {
	final reservas owner;

	TimeSelectedListener(reservas owner) { this.owner = owner; }

	void onTimeSelected(String selectionType, int hour, int minute) {
		owner.reservationTime.setText(String.format("%02d:%02d", hour, minute));
	}
}
