package com.bratatix.tpvand2;

import android.view.MotionEvent;
import android.view.View;

class ReservationDateTouchListener implements View.OnTouchListener {
	final reservas owner;

	ReservationDateTouchListener(reservas owner) { this.owner = owner; }

	@Override public boolean onTouch(View view, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) owner.openDatePicker("desde");
		return false;
	}
}
