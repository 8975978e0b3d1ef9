package com.bratatix.tpvand2;

import android.content.DialogInterface;

/**
 * NO of the delete dialog.
 */
class SalaConfirmNoListener implements DialogInterface.OnClickListener {
    final sala owner;

    SalaConfirmNoListener(sala owner) { this.owner = owner; }

    @Override
    public void onClick(DialogInterface dialog, int which) { dialog.cancel(); }
}
