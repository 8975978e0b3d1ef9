package com.bratatix.tpvand2.utilidades_apk;

import android.view.View;

/**
 * Asks before the series typed on numerosseries is added.
 */
class AddSeriesClickListener implements View.OnClickListener {
    final numerosseries activity;

    AddSeriesClickListener(numerosseries activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.showYesNoDialog("CONFIRME POR FAVOR!!!", "AÑADIR LA SERIE " + activity.serieField.getText() + " DEL AÑO "
                + activity.anioField.getText() + " CON EL NUMERO " + activity.numeroField.getText() + "?");
    }
}
