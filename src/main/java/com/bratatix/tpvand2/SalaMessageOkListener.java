/*
 * Dialog button handler with an empty body; only the dialog's own dismissal on a button press
 * takes effect.
 */
package com.bratatix.tpvand2;

import android.content.DialogInterface;

class SalaMessageOkListener implements DialogInterface.OnClickListener {
    final sala owner;

    SalaMessageOkListener(sala owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
