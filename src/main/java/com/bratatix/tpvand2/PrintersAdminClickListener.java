/*
 * On click, launches impresorasaux from the gestion activity, but only when the database grants
 * the ADMIN permission.
 */
package com.bratatix.tpvand2;

import android.content.Intent;
import android.view.View;

class PrintersAdminClickListener implements View.OnClickListener {
    final gestion activity;

    @Override
    public void onClick(View v) {
        if (activity.database.hasPermission(activity, "ADMIN")) {
            // Request code 1 tags this result for gestion. Without the permission, the click does
            // nothing.
            activity.startActivityForResult(new Intent(activity, impresorasaux.class), 1);
        }
    }

    PrintersAdminClickListener(final gestion activity) {
        this.activity = activity;
    }
}
