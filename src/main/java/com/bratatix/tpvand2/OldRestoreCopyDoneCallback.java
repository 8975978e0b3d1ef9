package com.bratatix.tpvand2;

import app.ui.AlertDialogUtils;

import callback.TaskResultListener;

/**
 * A copy of the old format restores its MySQL tables first; then the user is asked to import
 * the rest from the old backup system, and the app reloads.
 */
class OldRestoreCopyDoneCallback implements TaskResultListener {
    final opciones owner;

    OldRestoreCopyDoneCallback(opciones owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess() {
        owner.confirmOldBackupImport("COPIA DE FORMATO ANTIGUO", "¿Importar también los datos del sistema de copias antiguo?", owner::scheduleReloadShort);
    }

    @Override
    public void onError(Exception exception) {
        AlertDialogUtils.showErrorThrowable("Error restaurando copia", exception);
    }
}
