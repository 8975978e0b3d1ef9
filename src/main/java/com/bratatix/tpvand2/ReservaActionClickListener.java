/*
 * Click handler that opens the table selector for the chosen reservation, but only when a row is
 * selected and a reservation number is set.
 */
package com.bratatix.tpvand2;

import android.view.View;

class ReservaActionClickListener implements View.OnClickListener {
    final reservas owner;

    ReservaActionClickListener(reservas owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // A negative selectedIndex blocks the action, as does any number that nullOrEmptyToZero
        // turns into "0".
        if (this.owner.selectedIndex >= 0 && !AppUtils.nullOrEmptyToZero(this.owner.reservationNumber).equals("0")) {
            this.owner.openTableSelector("");
        }
    }
}
