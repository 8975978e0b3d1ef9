package com.bratatix.tpvand2;

import android.view.View;

/** Sorts the accounts in conflict by id_seccion, fecha_fin and reloads the list. */
class ConflictosSalaClickListener implements View.OnClickListener {
    final conflictos at;

    ConflictosSalaClickListener(final conflictos at) {
        this.at = at;
    }

    @Override
    public void onClick(final View v) {
        this.at.order_by = "id_seccion, fecha_fin";
        this.at.loadCuentas();
    }
}
