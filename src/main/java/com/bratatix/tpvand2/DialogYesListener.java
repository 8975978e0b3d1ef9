package com.bratatix.tpvand2;

import android.content.DialogInterface;

import java.io.File;

/**
 * SI of the plantillas delete dialog: deletes the file of every checked template (column 0 "1"),
 * so the next edit starts again from the bundled one, and reloads the list.
 */
class DialogYesListener implements DialogInterface.OnClickListener {
    final plantillas activity;

    DialogYesListener(plantillas activity) { this.activity = activity; }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        for (int i = 0; i < activity.n; i++) {
            if (!"1".equals(activity.templates[i][0])) continue;
            String path = activity.getPath(activity.templates[i]);
            if (path != null && !path.isEmpty()) new File(path).delete();
        }
        activity.preparatablas();
    }
}
