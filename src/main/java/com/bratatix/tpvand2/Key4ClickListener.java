/*
 * Digit key 4 for the shared number display: a lone "0" is cleared first, so "0" becomes "4" while
 * "12" becomes "124".
 */
package com.bratatix.tpvand2;

import android.view.View;

class Key4ClickListener implements View.OnClickListener {
    final pendientes owner;

    @Override
    public void onClick(View v) {
        if (pendientes.numberDisplay.getText().toString().equals("0")) {
            pendientes.numberDisplay.setText("");
        }
        pendientes.numberDisplay.setText(pendientes.numberDisplay.getText() + "4");
    }

    Key4ClickListener(pendientes owner) {
        this.owner = owner;
    }
}
