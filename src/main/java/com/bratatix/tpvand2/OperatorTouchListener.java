package com.bratatix.tpvand2;

import android.view.MotionEvent;
import android.view.View;

/** Read-only reservations: the operator cannot be changed. */
class OperatorTouchListener implements View.OnTouchListener {
	final reservas owner;

	OperatorTouchListener(reservas owner) { this.owner = owner; }

	@Override public boolean onTouch(View view, MotionEvent event) {
		return true;
	}
}
