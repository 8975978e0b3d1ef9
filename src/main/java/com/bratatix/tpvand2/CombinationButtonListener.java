/*
 * Saves the description on the grupo_combinacion screen, through guardarDescripcion, each time the
 * bound button is clicked.
 */
package com.bratatix.tpvand2;

import android.view.View;

class CombinationButtonListener implements View.OnClickListener {
    final grupo_combinacion screen;

    CombinationButtonListener(grupo_combinacion grupo_combinacion) {
        screen = grupo_combinacion;
    }

    public void onClick(View view) {
        screen.guardarDescripcion();
    }
}
