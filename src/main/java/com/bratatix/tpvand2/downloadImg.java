package com.bratatix.tpvand2;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;

import app.sync.OperationResult;
import app.sync.TpvClient;
import app.ui.AlertDialogUtils;

/**
 * Brings the article images from the shop's server into this terminal's image folder, then
 * closes; downloadTemplate does the same with the print templates.
 */
public class downloadImg extends Activity {

    String title() { return "Descargando imágenes"; }

    OperationResult download(TpvClient client) throws Exception { return client.syncImages(null); }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ProgressDialog progress = ProgressDialog.show(this, title(), "", true, false);
        AsyncTask.execute(() -> {
            String message;
            try {
                message = download(new TpvClient(pendientes.serverUrl)).getMessage();
            } catch (Exception e) {
                message = e.toString();
            }
            String shown = message;
            runOnUiThread(() -> {
                progress.dismiss();
                AlertDialogUtils.showMessageThen(this, shown, this::finish);
            });
        });
    }
}
