package com.bratatix.tpvand2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;

import java.util.Calendar;

/** Picks a date, starting from current ("dd/MM/yyyy", today when not valid). */
class DatePickerDialog extends AlertDialog {

	DatePickerDialog(Context context, final String selectionType, String current, final DateSelectedListener listener) {
		super(context);
		final DatePicker picker = new DatePicker(context);
		Calendar c = Calendar.getInstance();
		try {
			String[] p = current.split("/");
			picker.updateDate(Integer.parseInt(p[2].trim()), Integer.parseInt(p[1].trim()) - 1, Integer.parseInt(p[0].trim()));
		} catch (RuntimeException e) {
			picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		}
		setView(picker);
		setButton(BUTTON_POSITIVE, "ACEPTAR", new DialogInterface.OnClickListener() {
			@Override public void onClick(DialogInterface dialog, int which) {
				listener.onDateSelected(selectionType, picker.getYear(), picker.getMonth() + 1, picker.getDayOfMonth());
			}
		});
		setButton(BUTTON_NEGATIVE, "CANCELAR", (DialogInterface.OnClickListener) null);
	}
}
