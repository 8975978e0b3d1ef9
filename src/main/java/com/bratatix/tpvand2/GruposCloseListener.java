/*
 * Finishes the grupos_combinacion activity it holds when the bound view is clicked, which closes
 * that screen.
 */
package com.bratatix.tpvand2;

import android.view.View;

class GruposCloseListener implements View.OnClickListener {
    final grupos_combinacion screen;

    public void onClick(View view) {
        screen.finish();
    }

    GruposCloseListener(grupos_combinacion grupos_combinacion) {
        screen = grupos_combinacion;
    }
}
