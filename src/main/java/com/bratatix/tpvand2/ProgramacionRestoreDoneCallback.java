package com.bratatix.tpvand2;

import app.ui.AlertDialogUtils;

import callback.TaskResultListener;

/**
 * The programming tables are back, parameters included: the machine whose parameters this
 * terminal takes is chosen, then the app reloads (keeping the URL when the copy came from one).
 */
class ProgramacionRestoreDoneCallback implements TaskResultListener {
    final opciones owner;
    final boolean fromUrl;

    ProgramacionRestoreDoneCallback(opciones owner, boolean fromUrl) {
        this.owner = owner;
        this.fromUrl = fromUrl;
    }

    @Override
    public void onSuccess() {
        owner.selectMachineForRestore(false, () -> owner.scheduleReloadWithFlag(fromUrl));
    }

    @Override
    public void onError(Exception exception) {
        AlertDialogUtils.showErrorThrowable("Error restaurando programación", exception);
    }
}
