package com.bratatix.tpvand2;

import android.view.MotionEvent;
import android.view.View;

/** Picks a table of the reservation's room. */
class TableTouchListener implements View.OnTouchListener {
	final reservas owner;

	TableTouchListener(reservas owner) { this.owner = owner; }

	@Override public boolean onTouch(View view, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) owner.openTableSelectorForRoom(0);
		return false;
	}
}
