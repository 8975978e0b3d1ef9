package com.bratatix.tpvand2;

import android.view.View;

class ArticulosListaClickListener implements View.OnClickListener {
    final articulos_lista activity;

    ArticulosListaClickListener(final articulos_lista activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        activity.onButtonClick();
    }
}
