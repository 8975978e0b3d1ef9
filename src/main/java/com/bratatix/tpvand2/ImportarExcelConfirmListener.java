package com.bratatix.tpvand2;

import android.content.DialogInterface;

class ImportarExcelConfirmListener
        implements DialogInterface.OnClickListener {

    final importar_excel activity;

    ImportarExcelConfirmListener(importar_excel importar_excel1) {
        activity = importar_excel1;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {

        // The imports run in this fixed order. Each one selects its option, presses the import
        // button and waits before the next starts. The final alert shows after the last import.
        activity.nFamiliasBarras.setChecked(true);
        activity.importar.performClick();
        activity.waitForImport();

        activity.nEquiv.setChecked(true);
        activity.importar.performClick();
        activity.waitForImport();

        activity.nFamilias.setChecked(true);
        activity.importar.performClick();
        activity.waitForImport();

        activity.nClientes.setChecked(true);
        activity.importar.performClick();
        activity.waitForImport();

        activity.nPrecios.setChecked(true);
        activity.importar.performClick();
        activity.waitForImport();

        activity.nArticulos.setChecked(true);
        activity.importar.performClick();
        activity.waitForImport();
        activity.showAlert("AVISO", "PROCESO FINALIZADO");
    }
}
