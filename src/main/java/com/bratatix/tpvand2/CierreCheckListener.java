package com.bratatix.tpvand2;

import android.view.View;
import android.widget.CompoundButton;

/** Closing-date box of FiltrosDialog: filtering by closing date hides the time pickers. */
class CierreCheckListener implements CompoundButton.OnCheckedChangeListener {
	final FiltrosDialog dialog;
	CierreCheckListener(FiltrosDialog dialog) { this.dialog = dialog; }

	@Override public void onCheckedChanged(CompoundButton button, boolean checked) {
		int visibility = checked ? View.INVISIBLE : View.VISIBLE;
		dialog.horaDesdePicker.setVisibility(visibility);
		dialog.horaHastaPicker.setVisibility(visibility);
	}
}
