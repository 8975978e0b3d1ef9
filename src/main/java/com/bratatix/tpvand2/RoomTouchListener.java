package com.bratatix.tpvand2;

import android.view.MotionEvent;
import android.view.View;

/** Picks the room and table. */
class RoomTouchListener implements View.OnTouchListener {
	final reservas owner;

	RoomTouchListener(reservas owner) { this.owner = owner; }

	@Override public boolean onTouch(View view, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) owner.openTableSelector("");
		return false;
	}
}
