package com.bratatix.tpvand2;

import android.content.DialogInterface;

/**
 * NO of the delete dialog.
 */
class ObjetoConfirmNoListener implements DialogInterface.OnClickListener {
    final objetos owner;

    ObjetoConfirmNoListener(objetos owner) { this.owner = owner; }

    @Override
    public void onClick(DialogInterface dialog, int which) { dialog.cancel(); }
}
