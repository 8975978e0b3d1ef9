package com.bratatix.tpvand2;

import android.view.View;

/**
 * A long click on a text field of plantilla opens the field picker that fits the template:
 * closing fields for CIERRE and PRE-CIERRE, label fields for ETIQUETA, transfer fields for
 * TRASPASO, ticket fields otherwise.
 */
class FieldLongClickListener implements View.OnLongClickListener {
    final plantilla activity;

    FieldLongClickListener(plantilla activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        String name = activity.plantillaName == null ? "" : activity.plantillaName;
        if (name.equals("CIERRE") || name.equals("PRE-CIERRE")) {
            activity.showCierreFieldPicker(v);
        } else if (name.contains("ETIQUETA")) {
            activity.showEtiquetaFieldPicker(v);
        } else if (name.contains("TRASPASO")) {
            activity.showTraspasoFieldPicker(v);
        } else {
            activity.showTicketFieldPicker(v);
        }
        return true;
    }
}
