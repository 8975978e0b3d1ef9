package com.bratatix.tpvand2;

import android.content.Context;

/**
 * The date picker of app.invoice.rectification for the value of a date filter of informe_vario, titled
 * with the operator. With selectHour the value is "dd/MM/yyyy HH:mm:ss", else "dd/MM/yyyy".
 */
class ConditionDialog extends app.invoice.rectification.ConditionDialog {

	ConditionDialog(Context context, final String fieldNumber, String operator, String current, boolean isDate,
			final boolean selectHour, final ConditionSelectListener listener) {
		super(context, operator, null, current, isDate, selectHour, (week, year, date, month, dow, time) ->
				listener.onConditionSelected(fieldNumber, selectHour ? date + " " + time + ":00" : date));
	}
}
