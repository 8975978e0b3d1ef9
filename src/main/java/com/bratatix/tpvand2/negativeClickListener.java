package com.bratatix.tpvand2;

import android.content.DialogInterface;

/** NO of the impresorasaux delete dialog: closes it and deletes nothing. */
class negativeClickListener implements DialogInterface.OnClickListener {
    final impresorasaux owner;

    negativeClickListener(impresorasaux owner) { this.owner = owner; }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
