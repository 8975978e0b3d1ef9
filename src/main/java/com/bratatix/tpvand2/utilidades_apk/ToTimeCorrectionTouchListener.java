/*
 * Touch handler for the to-time field of the VAT-correction screen. When the finger is lifted, it
 * opens the owner's time dialog named "hasta", seeded with the field's text; returning false
 * leaves the touch unconsumed.
 */
package com.bratatix.tpvand2.utilidades_apk;

import android.view.MotionEvent;
import android.view.View;

class ToTimeCorrectionTouchListener  implements View.OnTouchListener {

	final corregir_ivas owner;

	ToTimeCorrectionTouchListener(corregir_ivas owner){
		this.owner = owner;

	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {

		int action = event.getAction();


		switch (action) { 
		case MotionEvent.ACTION_UP:
			owner.showTimeDialog("hasta",owner.textToMin.getText().toString());
			break;

		} 
		return false;
	}
}
