package com.bratatix.tpvand2;

import android.content.DialogInterface;

/**
 * Cancels the dialog on any button. The owning mesas is only held.
 */
class MesasCancelDialogListener implements DialogInterface.OnClickListener
{
    final mesas at;
    
    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        dialog.cancel();
    }
    
    MesasCancelDialogListener(final mesas at) {
        this.at = at;
    }
}
