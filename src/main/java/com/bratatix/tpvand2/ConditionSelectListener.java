package com.bratatix.tpvand2;

import android.widget.TextView;

/** Writes the value picked in a ConditionDialog into the filter's Edit field of informe_vario. */
class ConditionSelectListener {
	final informe_vario owner;
	ConditionSelectListener(informe_vario owner) { this.owner = owner; }

	void onConditionSelected(String fieldNumber, String value) {
		TextView edit = (TextView) owner.findViewById(owner.getResources().getIdentifier("Edit" + fieldNumber, "id", owner.getPackageName()));
		edit.setText(value);
	}
}
