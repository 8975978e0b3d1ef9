/*
 * Dialog button handler whose click cancels the dialog that delivered it; it keeps a reference to
 * its albcpra owner.
 */
package com.bratatix.tpvand2;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
    final albcpra owner;

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }

    CancelDialogListener(albcpra owner) {
        this.owner = owner;
    }
}
