package com.bratatix.tpvand2;

import android.view.View;

/** Load button of importar_excel: opens the picker for the sheet to import. */
class LoadClickListener implements View.OnClickListener {
    final importar_excel activity;

    LoadClickListener(importar_excel activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.openImagePicker("");
    }
}
