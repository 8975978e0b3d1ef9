package com.bratatix.tpvand2.utilidades_apk;

import android.content.DialogInterface;

/**
 * NO of one of cambiar_ids' questions; it changes nothing.
 */
class FamiliaIdNoListener implements DialogInterface.OnClickListener {
    final cambiar_ids owner;

    FamiliaIdNoListener(cambiar_ids owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
