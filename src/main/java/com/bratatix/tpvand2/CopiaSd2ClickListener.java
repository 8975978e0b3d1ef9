package com.bratatix.tpvand2;

import android.view.View;

/** Writes a manual copy to the .zip file the user names. */
class CopiaSd2ClickListener implements View.OnClickListener {
    final opciones activity;

    CopiaSd2ClickListener(opciones activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.createManualBackup(bf -> new app.backup.BackupReader().create(activity, bf.getPath(), true, true, null));
    }
}
