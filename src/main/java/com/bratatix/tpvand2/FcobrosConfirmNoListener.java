package com.bratatix.tpvand2;

import android.content.DialogInterface;

/**
 * NO of the fcobros delete dialog.
 */
class FcobrosConfirmNoListener implements DialogInterface.OnClickListener {
    final fcobros owner;

    FcobrosConfirmNoListener(fcobros owner) { this.owner = owner; }

    @Override
    public void onClick(DialogInterface dialog, int which) { dialog.cancel(); }
}
