/*
 * Routes a click on the pendientes screen. In edit mode the view's resource name goes to
 * editButton. Otherwise the static handlePendingClick runs.
 */
package com.bratatix.tpvand2;

import android.view.View;

class PendingClickListener implements View.OnClickListener {
    final pendientes screen;

    @Override
    public void onClick(View view) {
        if (screen.isEditMode()) {
            screen.editButton(view.getResources().getResourceName(view.getId()), view);
        } else {
            pendientes.handlePendingClick();
        }
    }

    PendingClickListener(pendientes pendientes) {
        screen = pendientes;
    }
}
