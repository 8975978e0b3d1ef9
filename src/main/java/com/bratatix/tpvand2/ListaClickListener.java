/*
 * Passes each click on its view to guardarLista on the lista activity it was built with.
 */
package com.bratatix.tpvand2;

import android.view.View;

class ListaClickListener implements View.OnClickListener {
    final lista activity;

    ListaClickListener(lista activity) {
        this.activity = activity;
    }

    @Override
    public void onClick( final View v) {
        activity.guardarLista();
    }
}
