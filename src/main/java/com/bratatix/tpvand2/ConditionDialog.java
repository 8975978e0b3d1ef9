package com.bratatix.tpvand2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Picks the value of a date filter of informe_vario, starting from current ("dd/MM/yyyy" or
 * "dd/MM/yyyy HH:mm:ss", today when not valid). With selectHour the time is picked too and the value
 * is "dd/MM/yyyy HH:mm:ss", else "dd/MM/yyyy".
 */
class ConditionDialog extends AlertDialog {

	ConditionDialog(Context context, final String fieldNumber, String operator, String current, boolean isDate,
			final boolean selectHour, final ConditionSelectListener listener) {
		super(context);
		setTitle(operator);
		final Calendar c = Calendar.getInstance();
		try {
			Date d = new SimpleDateFormat(current.contains(":") ? "dd/MM/yyyy HH:mm:ss" : "dd/MM/yyyy").parse(current);
			c.setTime(d);
		} catch (Exception e) {
			// today
		}
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		final DatePicker datePicker = new DatePicker(context);
		datePicker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		layout.addView(datePicker);
		final TimePicker timePicker = new TimePicker(context);
		timePicker.setIs24HourView(true);
		timePicker.setHour(c.get(Calendar.HOUR_OF_DAY));
		timePicker.setMinute(c.get(Calendar.MINUTE));
		if (selectHour) layout.addView(timePicker);
		setView(layout);
		setButton(BUTTON_POSITIVE, "ACEPTAR", new DialogInterface.OnClickListener() {
			@Override public void onClick(DialogInterface dialog, int which) {
				Calendar picked = Calendar.getInstance();
				picked.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
						selectHour ? timePicker.getHour() : 0, selectHour ? timePicker.getMinute() : 0, 0);
				String pattern = selectHour ? "dd/MM/yyyy HH:mm:ss" : "dd/MM/yyyy";
				listener.onConditionSelected(fieldNumber, new SimpleDateFormat(pattern).format(picked.getTime()));
			}
		});
		setButton(BUTTON_NEGATIVE, "CANCELAR", (DialogInterface.OnClickListener) null);
	}
}
