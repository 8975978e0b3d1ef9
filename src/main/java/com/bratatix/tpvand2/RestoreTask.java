package com.bratatix.tpvand2;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Environment;

import app.ui.AlertDialogUtils;

import callback.TaskResultListener;

import java.io.File;
import java.util.Random;

import org.apache.commons.io.FileUtils;

/**
 * Restores a copy of the old format (a .zip, or its unpacked folder, holding copiamy/ with one
 * comma-separated dump per MySQL table). prog is "" for every table, "prog" for the
 * programming tables and "plus" for the PLU tables, as opciones.restoreDatabase selects them.
 * The listener, when given, hears the outcome on the UI thread.
 */
public class RestoreTask extends AsyncTask<String, Integer, String> {
    final Activity activity;
    final File file;
    final String prog;
    final TaskResultListener listener;
    private ProgressDialog progress;

    public RestoreTask(Activity activity, File file, String prog, TaskResultListener listener) {
        this.activity = activity;
        this.file = file;
        this.prog = prog;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        progress = ProgressDialog.show(activity, "Restaurar copia de seguridad", "Restaurando...", true, false);
    }

    @Override
    protected String doInBackground(String... params) {
        File tempDir = null;
        try {
            File base = file;
            if (!file.isDirectory()) {
                tempDir = new File(Environment.getExternalStorageDirectory(), "tpv/copias/temp_" + Math.abs(new Random().nextLong()));
                opciones.unzipFile(file.getAbsolutePath(), tempDir.getAbsolutePath());
                base = tempDir;
            }
            File copiamy = opciones.findFileNamed(base, "copiamy");
            if (copiamy == null) return "No se ha encontrado la carpeta copiamy en la copia. Compruebe que es una copia valida.";
            opciones.restoreStatusMessage = "";
            opciones.restoreDatabase(prog, copiamy.getParentFile());
            return opciones.restoreStatusMessage + opciones.restoreErrorLog;
        } catch (Exception x) {
            return "Error restaurando copia: " + x;
        } finally {
            if (tempDir != null) FileUtils.deleteQuietly(tempDir);
        }
    }

    @Override
    protected void onPostExecute(String errors) {
        if (progress != null) progress.dismiss();
        if (errors.isEmpty()) {
            if (listener != null) listener.onSuccess();
            else AlertDialogUtils.showMessageNoContext("Copia restaurada");
        } else {
            AlertDialogUtils.showMessageNoContext(errors);
            if (listener != null) listener.onError(new Exception(errors));
        }
    }
}
