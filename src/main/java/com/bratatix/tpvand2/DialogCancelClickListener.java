/*
 * Dialog button handler that cancels the dialog it is attached to, whatever button index it
 * receives.
 */
package com.bratatix.tpvand2;

import android.content.DialogInterface;

class DialogCancelClickListener implements DialogInterface.OnClickListener {
    final beta2025_salas owner;

    DialogCancelClickListener(beta2025_salas owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
