package com.bratatix.tpvand2;

import android.content.DialogInterface;

/**
 * Closes the message dialog.
 */
class MessageDismissListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
