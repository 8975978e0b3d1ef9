package com.bratatix.tpvand2;

import app.ui.AlertDialogUtils;

import callback.TaskResultListener;

/** The PLU tables are back: the app reloads to show them. */
class PlusRestoreDoneCallback implements TaskResultListener {
    final opciones owner;

    PlusRestoreDoneCallback(opciones owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess() {
        owner.scheduleReloadShort();
    }

    @Override
    public void onError(Exception exception) {
        AlertDialogUtils.showErrorThrowable("Error restaurando plus", exception);
    }
}
