/*
 * Opens the owner's time picker for desde when the finger lifts. It returns false so the view
 * still handles the touch itself.
 */
package com.bratatix.tpvand2;

import android.view.MotionEvent;
import android.view.View;

class ReservationTimeTouchListener implements View.OnTouchListener{
	final reservas owner;
	public boolean onTouch(View view,MotionEvent event)  {			
		if (event.getAction()==MotionEvent.ACTION_UP) {
			owner.openTimePicker("desde");
		}
		return false;
	}
	ReservationTimeTouchListener( reservas owner) { this.owner=owner; }
}
