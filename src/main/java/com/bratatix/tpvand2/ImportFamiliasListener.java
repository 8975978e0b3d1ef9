/*
 * Click handler that, only when the admin check passes, opens importar_excel with the extra tipo
 * set to familias and waits for its result.
 */
package com.bratatix.tpvand2;

import android.content.Intent;
import android.view.View;

class ImportFamiliasListener implements View.OnClickListener {
    final opciones activity;
    @Override
    public void onClick(View v) {
        if (activity.dbHelper.checkAdmin(activity, "ADMIN")) {
            Intent importIntent = new Intent(activity, importar_excel.class);
            importIntent.putExtra("tipo", "familias");
            // The result comes back to opciones tagged with request code 1, so that code must stay
            // distinct from its other launches.
            activity.startActivityForResult(importIntent, 1);
        }
    }

    ImportFamiliasListener(opciones activity) {
        this.activity = activity;
    }
}
