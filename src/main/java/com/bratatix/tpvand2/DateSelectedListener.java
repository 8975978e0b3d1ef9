package com.bratatix.tpvand2;

/**
 * Takes the date picked for reservas: "filtro" filters the list by that day, any other type sets
 * the reservation's date.
 */
class DateSelectedListener {
	final reservas owner;

	DateSelectedListener(reservas owner) { this.owner = owner; }

	void onDateSelected(String selectionType, int year, int month, int day) {
		String shown = String.format("%02d/%02d/%04d", day, month, year);
		if ("filtro".equals(selectionType)) {
			owner.dateFilter.setText(shown);
			owner.filterDate = String.format("%04d-%02d-%02d", year, month, day);
			owner.allDatesCheck.setChecked(false);
			owner.loadReservations();
		} else {
			owner.reservationDate.setText(shown);
		}
	}
}
