/*
 * Opens the codescapes screen for a result with request code 1, but only when the user holds the
 * ADMIN permission; otherwise the click does nothing here.
 */
package com.bratatix.tpvand2;

import android.content.Intent;
import android.view.View;

class GestionCodescapesClickListener implements View.OnClickListener {
    final gestion screen;

    @Override
    public void onClick(View view) {
        if (Database.hasPermission(screen, "ADMIN")) {
            Intent intent = new Intent(screen, codescapes.class);
            screen.startActivityForResult(intent, 1);
        }
    }

    GestionCodescapesClickListener(gestion gestion) {
        screen = gestion;
    }
}
