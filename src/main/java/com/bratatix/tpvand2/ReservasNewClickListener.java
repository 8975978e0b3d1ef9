/*
 * "New reservation" click handler: it clears the form, creates an empty reservation, reloads the
 * list, and selects the row whose number matches the screen's current reservation number.
 */
package com.bratatix.tpvand2;

import android.view.View;

class ReservasNewClickListener
 implements android.view.View.OnClickListener {

final reservas screen;

@Override
public void onClick(View actionView) {
          
	screen.clearFields();
	screen.onlyConfirmedCheck.setChecked(false);
	
	  screen.createReservation("");
	  screen.showScrollLayout();
	  screen.loadReservations();
	  screen.setFieldsEnabled(true);
	  
	  // select the row of the current reservation number
	  for (int reservationCounter = 0; reservationCounter < screen.reservations.length; reservationCounter++) {
	  	// This relies on loadReservations having refreshed the array after createReservation. Null
	  	// or empty numbers compare as zero. The first match wins, and if nothing matches,
	  	// selectedIndex keeps its old value.
	  	if (AppUtils.nullOrEmptyToZero(screen.reservations[reservationCounter][0]).equals(screen.reservationNumber)) {
			screen.selectedIndex = reservationCounter;
			break;
	  	}
	}
	
	screen.moveToTableButton.setText("PASAR A CUENTA");
    }

ReservasNewClickListener(reservas reservas) {
	this.screen = reservas;
}
}
