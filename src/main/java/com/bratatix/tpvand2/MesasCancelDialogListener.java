package com.bratatix.tpvand2;

import android.content.DialogInterface;

/**
 * Cancels the dialog on any button. The owning selecmesa is only held.
 */
class MesasCancelDialogListener implements DialogInterface.OnClickListener
{
    final selecmesa at;
    
    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        dialog.cancel();
    }
    
    MesasCancelDialogListener(final selecmesa at) {
        this.at = at;
    }
}
