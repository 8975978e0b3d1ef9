/*
 * Dialog button handler with an empty body; only the dialog's own dismissal on a button press
 * takes effect.
 */
package com.bratatix.tpvand2;

import android.content.DialogInterface;

class DialogOkListener implements DialogInterface.OnClickListener {
    final importar_excel owner;

    DialogOkListener(importar_excel owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
