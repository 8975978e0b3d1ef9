package com.bratatix.tpvand2;

import android.view.View;

/**
 * Asks to confirm the deletion of the zone being edited.
 */
class SalaDeleteClickListener implements View.OnClickListener {
    final sala owner;

    SalaDeleteClickListener(sala owner) { this.owner = owner; }

    @Override
    public void onClick(View v) { owner.confirmDelete(null, "¿Está seguro que desea borrar la zona?"); }
}
