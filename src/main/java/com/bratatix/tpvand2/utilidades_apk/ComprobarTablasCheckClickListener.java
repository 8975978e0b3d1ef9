package com.bratatix.tpvand2.utilidades_apk;

import android.view.View;

/**
 * The check button of comprobar_tablas.
 */
class ComprobarTablasCheckClickListener implements View.OnClickListener {
    final comprobar_tablas owner;

    ComprobarTablasCheckClickListener(comprobar_tablas owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.showCheckProgress("", "");
    }
}
