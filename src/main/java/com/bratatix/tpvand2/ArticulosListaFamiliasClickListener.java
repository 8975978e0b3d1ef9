/*
 * Hands every click on the attached view to the articulos_lista activity, which opens the family
 * selection through openFamilias.
 */
package com.bratatix.tpvand2;

import android.view.View;

class ArticulosListaFamiliasClickListener implements View.OnClickListener {
    final articulos_lista activity;

    ArticulosListaFamiliasClickListener(final articulos_lista activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        activity.openFamilias();
    }
}
