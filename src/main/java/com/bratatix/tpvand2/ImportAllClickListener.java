package com.bratatix.tpvand2;

import android.view.View;

/** Import-all button of importar_excel: asks before importing every sheet of the book. */
class ImportAllClickListener implements View.OnClickListener {
    final importar_excel activity;

    ImportAllClickListener(importar_excel activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.showDuplicateAllAlert();
    }
}
