/*
 * Closes the articulos_lista screen it was built with, by finishing that activity, whenever the
 * bound view is clicked.
 */
package com.bratatix.tpvand2;

import android.view.View;

class ArticulosListaCloseClickListener implements View.OnClickListener {
    final articulos_lista screen;

    ArticulosListaCloseClickListener(articulos_lista articulos_lista) {
        screen = articulos_lista;
    }

    @Override
    public void onClick(View v) {
        screen.finish();
    }
}
