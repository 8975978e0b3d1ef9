package com.bratatix.tpvand2;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;

/**
 * Opens the date picker of date filter number field of informe_vario, with the operator chosen
 * beside it (a range start defaults to "&gt;=", its end to "&lt;=").
 */
class DateTouchListener implements View.OnTouchListener {
	final informe_vario owner;
	final int field;
	final boolean rangeStart;

	DateTouchListener(informe_vario owner, int field, boolean rangeStart) {
		this.owner = owner;
		this.field = field;
		this.rangeStart = rangeStart;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			Spinner operators = (Spinner) owner.findViewById(owner.getResources().getIdentifier("ccombobox" + field, "id", owner.getPackageName()));
			Object selected = operators == null ? null : operators.getSelectedItem();
			owner.showConditionDialog("" + field, true, selected != null ? selected.toString() : rangeStart ? ">=" : "<=");
		}
		return true;
	}
}
