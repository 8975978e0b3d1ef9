package com.bratatix.tpvand2;

import android.view.View;

/** Import button of importar_excel: asks before importing the chosen sheet. */
class ImportClickListener implements View.OnClickListener {
    final importar_excel activity;

    ImportClickListener(importar_excel activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.showDuplicateAlert();
    }
}
