package com.bratatix.tpvand2;

import android.widget.DatePicker;

/** End-date picker of FiltrosDialog: the chosen date is read from the picker when OK is pressed. */
class FechaHastaListener implements DatePicker.OnDateChangedListener {
	final FiltrosDialog dialog;
	FechaHastaListener(FiltrosDialog dialog) { this.dialog = dialog; }

	@Override public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
	}
}
