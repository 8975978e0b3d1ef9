package com.bratatix.tpvand2;

import android.content.DialogInterface;

/** NO of the plantillas delete dialog: closes it and deletes nothing. */
class DialogNoListener implements DialogInterface.OnClickListener {
    final plantillas activity;

    DialogNoListener(plantillas activity) { this.activity = activity; }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
