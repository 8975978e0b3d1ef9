/*
 * Dialog button handler that cancels the dialog whichever button was pressed.
 */
package com.bratatix.tpvand2;

import android.content.DialogInterface;

class ListaCancelDialogListener implements DialogInterface.OnClickListener
{
    final lista at;
    
    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // cancel also triggers any cancel listener registered on the dialog.
        dialog.cancel();
    }
    
    ListaCancelDialogListener(final lista at) {
        this.at = at;
    }
}
