package com.bratatix.tpvand2;

import android.view.View;

/** View button of importar_excel: reads the chosen sheet into the list and shows the import buttons. */
class ViewClickListener implements View.OnClickListener {
    final importar_excel activity;

    ViewClickListener(importar_excel activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.filePath.equals("")) {
            activity.showMessage("ERROR", "SELECCIONE PRIMERO UN ARCHIVO");
            return;
        }
        activity.loadData();
        activity.importButton.setVisibility(View.VISIBLE);
        activity.importAllButton.setVisibility(View.VISIBLE);
    }
}
