package com.bratatix.tpvand2;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;

/** Reloads a list filter's values from the filter it depends on before the list opens. */
class SpinnerTouchListener implements View.OnTouchListener {
	final informe_vario owner;
	SpinnerTouchListener(informe_vario owner) { this.owner = owner; }

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			owner.refreshSpinnerOptions((Spinner) v);
		}
		return false;
	}
}
