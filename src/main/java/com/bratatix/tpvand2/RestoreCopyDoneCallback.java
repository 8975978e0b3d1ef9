package com.bratatix.tpvand2;

import app.ui.AlertDialogUtils;

import callback.TaskResultListener;

/**
 * After a full restore the parameters are those of the machine the copy came from: the machine
 * whose parameters this terminal takes is chosen, then the app reloads.
 */
class RestoreCopyDoneCallback implements TaskResultListener {
    final opciones owner;

    RestoreCopyDoneCallback(opciones owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess() {
        owner.selectMachineForRestore(true, owner::scheduleReloadShort);
    }

    @Override
    public void onError(Exception exception) {
        AlertDialogUtils.showErrorThrowable("Error restaurando copia", exception);
    }
}
