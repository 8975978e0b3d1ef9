/*
 * Touch handler for the to-time field of the sales-deletion screen. When the finger is lifted, it
 * opens the owner's time dialog named "hasta", seeded with the field's current text.
 */
package com.bratatix.tpvand2.utilidades_apk;

import android.view.MotionEvent;
import android.view.View;

class ToTimeSalesTouchListener  implements View.OnTouchListener {

	final borrar_ventas_por_fecha owner;

	ToTimeSalesTouchListener(borrar_ventas_por_fecha owner){

		this.owner = owner;

	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {  
	 int action = event.getAction();
        		 
        		 
        		switch (action) { 
        		case MotionEvent.ACTION_UP:
        			owner.showTimeDialog("hasta",owner.toTimeText.getText().toString());
        			 			break; 

        		    } 
        		// Returning false leaves the event unconsumed, so the view's own touch handling
        		// still runs.
        		return false;
        	}
}
