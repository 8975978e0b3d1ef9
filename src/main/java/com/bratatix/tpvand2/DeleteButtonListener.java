package com.bratatix.tpvand2;

import android.view.View;

/** Asks to confirm the deletion of the checked templates' files (DialogYesListener). */
class DeleteButtonListener implements View.OnClickListener {
    final plantillas activity;

    DeleteButtonListener(plantillas activity) { this.activity = activity; }

    @Override
    public void onClick(View v) {
        activity.dialogo(null, "¿Está seguro que desea borrar las plantillas seleccionadas?");
    }
}
