/*
 * Opens the ivas screen with request code 1 when the IVAS permission check on the gestion activity
 * passes. Otherwise the click is ignored.
 */
package com.bratatix.tpvand2;

import android.content.Intent;
import android.view.View;

class GestionIvasClickListener
        implements View.OnClickListener {

    final gestion activity;

    GestionIvasClickListener(gestion activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (!DatabaseHelper.checkPermission(activity, "IVAS")) {
            return;
        } else {
            Intent intent = new Intent(activity, ivas.class);
            activity.startActivityForResult(intent, 1);
            return;
        }
    }
}
