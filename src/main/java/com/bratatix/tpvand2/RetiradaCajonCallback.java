package com.bratatix.tpvand2;

import android.content.Intent;

import com.bratatix.cajonaut.error.DrawerError;

import app.ui.AlertDialogUtils;
import drawer.DrawerResponse;
import drawer.callback.DrawerResultListener;

/**
 * Answer of the cash recycler before emptying it: with no error its emptying screen opens (request
 * 2000 finishes the closing on return); with an error the closing is finished without it.
 */
class RetiradaCajonCallback implements DrawerResultListener {
    final cierrecaja owner;
    final Intent intent;

    RetiradaCajonCallback(cierrecaja owner, Intent intent) {
        this.owner = owner;
        this.intent = intent;
    }

    @Override
    public void onResult(DrawerError error, DrawerResponse response) {
        if (error == null || error.code == 0) {
            owner.startActivityForResult(intent, 2000);
        } else {
            AlertDialogUtils.showErrorTextThen("Error del cajón automático: " + error.message,
                () -> owner.onActivityResult(2000, 0, null));
        }
    }
}
