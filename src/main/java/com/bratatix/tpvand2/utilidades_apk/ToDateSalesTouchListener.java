/*
 * Touch handler for the to-date field of the sales-deletion screen. When the finger is lifted, it
 * opens the owner's date dialog named "hasta", seeded with the field's text; returning false
 * leaves the touch unconsumed.
 */
package com.bratatix.tpvand2.utilidades_apk;

import android.view.MotionEvent;
import android.view.View;

class ToDateSalesTouchListener  implements View.OnTouchListener {

	final borrar_ventas_por_fecha owner;

	ToDateSalesTouchListener(borrar_ventas_por_fecha owner){
		this.owner = owner;

	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {

		int action = event.getAction();


		switch (action) { 
		case MotionEvent.ACTION_UP:
			owner.showDateDialog("hasta",owner.toDateText.getText().toString());
			break;

		} 
		return false;
	}
}
