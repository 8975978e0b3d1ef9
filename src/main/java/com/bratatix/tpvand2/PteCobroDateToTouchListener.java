package com.bratatix.tpvand2;

import android.view.MotionEvent;
import android.view.View;

/** Touch on the "to" date of informe_pte_cobro: asks for the date, like PteCobroTouchListener does for "from". */
class PteCobroDateToTouchListener implements View.OnTouchListener {
	final informe_pte_cobro informe;
	PteCobroDateToTouchListener(informe_pte_cobro a) { informe = a; }

	@Override public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) informe.showMessage("hasta", "<=");
		return false;
	}
}
