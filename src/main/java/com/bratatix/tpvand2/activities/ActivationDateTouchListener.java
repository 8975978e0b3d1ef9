package com.bratatix.tpvand2.activities;

import android.app.DatePickerDialog;
import android.view.MotionEvent;
import android.view.View;

import java.util.Calendar;

/** Touching the NorneRex activation date opens a date picker that writes "dd/MM/yyyy" into the field. */
class ActivationDateTouchListener implements View.OnTouchListener {
	final AntifraudeWeltetorActivity owner;
	ActivationDateTouchListener(AntifraudeWeltetorActivity owner) { this.owner = owner; }

	@Override public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() != MotionEvent.ACTION_UP) return true;
		Calendar c = Calendar.getInstance();
		new DatePickerDialog(owner, (picker, year, month, day) ->
				owner.activationDateEdit.setText(String.format("%02d/%02d/%04d", day, month + 1, year)),
				c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
		return true;
	}
}
