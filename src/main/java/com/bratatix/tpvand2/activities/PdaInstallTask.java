package com.bratatix.tpvand2.activities;

import android.os.AsyncTask;

import app.log.ErrorLog;
import app.model.ConnectionSettings;
import app.mysqlutil.MySqlDbUtils;
import app.ui.AlertDialogUtils;

import java.sql.Connection;

/**
 * The PDA install: copies every table of the server database into the PDA's own database, clears
 * the pending install and then runs the given action.
 */
class PdaInstallTask extends AsyncTask<Void, Void, Exception> {
    final PdaInstallActivity activity;
    final Runnable after;

    PdaInstallTask(PdaInstallActivity activity, Runnable after) {
        this.activity = activity;
        this.after = after;
    }

    @Override
    protected Exception doInBackground(Void... voids) {
        try (Connection remote = MySqlDbUtils.openConnection(ConnectionSettings.remoteDbHost + ":" + ConnectionSettings.remoteDbPort,
                ConnectionSettings.remoteDbName, ConnectionSettings.remoteDbUser, ConnectionSettings.remoteDbPassword);
             Connection local = MySqlDbUtils.openConnection(ConnectionSettings.mysqlHost + ":" + ConnectionSettings.mysqlPort,
                ConnectionSettings.mysqlDbName, ConnectionSettings.mysqlUser, ConnectionSettings.mysqlPassword)) {
            MySqlDbUtils.copyAllTables(local, remote, true, false);
            local.createStatement().execute("UPDATE config SET PENDIENTE_INSTALAR_PDA = 0");
            return null;
        } catch (Exception e) {
            ErrorLog.e("Error instalando la PDA", e);
            return e;
        }
    }

    @Override
    protected void onPostExecute(Exception error) {
        if (error != null) {
            AlertDialogUtils.showErrorWithAction(activity, "No se ha podido instalar la PDA.\n\n" + error, new BackToSettingsRunnable(activity));
        } else {
            after.run();
        }
    }
}
