package com.bratatix.tpvand2;

import android.content.DialogInterface;

/** "SI" of importar_excel's duplicate warning: imports the chosen sheet. */
class ConfirmDuplicateListener implements DialogInterface.OnClickListener {
    final importar_excel activity;

    ConfirmDuplicateListener(importar_excel activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.importSelected();
    }
}
