package com.bratatix.tpvand2;

import app.ui.AlertDialogUtils;

import callback.TaskResultListener;

/** The programming of an old-format copy is back: the app reloads (keeping the URL when the copy came from one). */
class OldProgramacionRestoreDoneCallback implements TaskResultListener {
    final opciones owner;
    final boolean fromUrl;

    OldProgramacionRestoreDoneCallback(opciones owner, boolean fromUrl) {
        this.owner = owner;
        this.fromUrl = fromUrl;
    }

    @Override
    public void onSuccess() {
        owner.scheduleReloadWithFlag(fromUrl);
    }

    @Override
    public void onError(Exception exception) {
        AlertDialogUtils.showErrorThrowable("Error restaurando programación", exception);
    }
}
