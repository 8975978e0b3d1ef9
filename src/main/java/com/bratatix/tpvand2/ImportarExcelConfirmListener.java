package com.bratatix.tpvand2;

import android.content.DialogInterface;

class ImportarExcelConfirmListener
        implements DialogInterface.OnClickListener {

    final importar_excel activity;

    ImportarExcelConfirmListener(importar_excel activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // The imports run in this fixed order, each one after its sheet is selected and
        // synchronously: families before the articles that name them. The final alert shows after the last.
        activity.familiasRadio.setChecked(true);
        activity.importSelected();

        activity.fraccionesRadio.setChecked(true);
        activity.importSelected();

        activity.clientesRadio.setChecked(true);
        activity.importSelected();

        activity.zonasRadio.setChecked(true);
        activity.importSelected();

        activity.mesasRadio.setChecked(true);
        activity.importSelected();

        activity.articulosRadio.setChecked(true);
        activity.importSelected();
        activity.showMessage("AVISO", "PROCESO FINALIZADO");
    }
}
