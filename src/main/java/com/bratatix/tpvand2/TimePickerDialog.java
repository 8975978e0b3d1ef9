package com.bratatix.tpvand2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TimePicker;

/** Picks a time of day, starting from current ("HH:mm", left as the picker's own when not valid). */
class TimePickerDialog extends AlertDialog {

	TimePickerDialog(Context context, final String selectionType, String current, final TimeSelectedListener listener) {
		super(context);
		final TimePicker picker = new TimePicker(context);
		picker.setIs24HourView(true);
		try {
			String[] p = current.split(":");
			picker.setHour(Integer.parseInt(p[0].trim()));
			picker.setMinute(Integer.parseInt(p[1].trim()));
		} catch (RuntimeException e) {
			// keeps the picker's current time
		}
		setView(picker);
		setButton(BUTTON_POSITIVE, "ACEPTAR", new DialogInterface.OnClickListener() {
			@Override public void onClick(DialogInterface dialog, int which) {
				listener.onTimeSelected(selectionType, picker.getHour(), picker.getMinute());
			}
		});
		setButton(BUTTON_NEGATIVE, "CANCELAR", (DialogInterface.OnClickListener) null);
	}
}
