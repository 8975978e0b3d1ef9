package com.bratatix.tpvand2;

import app.core.UiThread;
import app.log.ErrorLog;
import app.model.ConstantTable;

import java.sql.SQLException;

/**
 * Reloads the app after a programming restore; when the copy came from a URL, that URL is kept
 * as the one the restore-from-URL field offers next time.
 */
class ReloadWithFlagTask implements Runnable {
    final opciones owner;
    final boolean fromUrl;

    ReloadWithFlagTask(opciones owner, boolean fromUrl) {
        this.owner = owner;
        this.fromUrl = fromUrl;
    }

    @Override
    public void run() {
        if (fromUrl) {
            try {
                ConstantTable.URL_COPIA_PARA_RESTAURAR_POR_URL.setValue(owner.urlEditText.getText().toString().trim()).save();
            } catch (SQLException e) {
                ErrorLog.e("Error guardando la URL de la copia", e);
            }
        }
        UiThread.reload();
    }
}
