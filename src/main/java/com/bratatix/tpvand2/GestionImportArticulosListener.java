/*
 * Opens the Excel import screen with tipo "articulos", request code 1, but only when the gestion
 * activity passes the ADMIN permission check. Otherwise the click does nothing.
 */
package com.bratatix.tpvand2;

import android.content.Intent;
import android.view.View;

class GestionImportArticulosListener
        implements View.OnClickListener {

    final gestion activity;

    GestionImportArticulosListener(gestion activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (!DatabaseHelper.checkPermission(activity, "ADMIN")) {
            return;
        } else {
            Intent intent = new Intent(activity, importar_excel.class);
            intent.putExtra("tipo", "articulos");
            activity.startActivityForResult(intent, 1);
            return;
        }
    }
}
