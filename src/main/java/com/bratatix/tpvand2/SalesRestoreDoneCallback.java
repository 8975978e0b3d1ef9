package com.bratatix.tpvand2;

import app.ui.AlertDialogUtils;

import callback.TaskResultListener;

/** The sales tables are back: the app reloads. */
class SalesRestoreDoneCallback implements TaskResultListener {
    final opciones owner;

    SalesRestoreDoneCallback(opciones owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess() {
        owner.scheduleReloadShort();
    }

    @Override
    public void onError(Exception exception) {
        AlertDialogUtils.showErrorThrowable("Error restaurando ventas", exception);
    }
}
