/*
 * Touch handler on the from-time field of the VAT-correction screen. When the finger is lifted, it
 * opens the owner's time dialog named "desde", seeded with the field's current text.
 */
package com.bratatix.tpvand2.utilidades_apk;

import android.view.MotionEvent;
import android.view.View;

class FromTimeCorrectionTouchListener  implements View.OnTouchListener {

	final corregir_ivas owner;

	FromTimeCorrectionTouchListener(corregir_ivas owner){
		this.owner = owner;

	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {

    int action = event.getAction();
        		 
        		 
        		switch (action) { 
        		case MotionEvent.ACTION_UP:
        			owner.showTimeDialog("desde",owner.textFromMin.getText().toString());
        			 			break; 

        		    } 
        		// Returning false leaves the event unconsumed, so the view's own touch handling
        		// still runs.
        		return false;
        	}
}
