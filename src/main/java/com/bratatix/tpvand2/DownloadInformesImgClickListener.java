package com.bratatix.tpvand2;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.view.View;

import app.model.ConstantTable;
import app.sync.AlertDialogs;
import app.sync.OperationResult;
import app.sync.TpvClient;
import app.ui.AlertDialogUtils;
import app.ui.DialogUtils2;

import settings.AppSettings;

/**
 * Downloads the .zip of report images (INFORMES_IMG_URL, else the images URL of the install) and
 * unpacks it into the templates folder, where the report templates find them.
 */
class DownloadInformesImgClickListener implements View.OnClickListener {
    final opciones owner;

    DownloadInformesImgClickListener(opciones owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        String url = ConstantTable.informesImgUrl.getString();
        if (url.isEmpty()) url = AppSettings.getInstance().imagesUrl;
        String from = url;
        ProgressDialog progress = DialogUtils2.showProgress(owner, "Descargando imágenes de informes");
        AsyncTask.execute(() -> {
            try {
                OperationResult result = new TpvClient(pendientes.serverUrl).downloadBackup(from);
                if (result.isSuccess()) {
                    opciones.unzipFile(result.getMessage(), AlertDialogs.getTemplatesDirectory());
                    AlertDialogUtils.showMessageNoContext("Imágenes de informes descargadas");
                } else AlertDialogUtils.showErrorNoContext(result.getMessage());
            } catch (Exception x) {
                AlertDialogUtils.showErrorThrowable("Error descargando imágenes de informes", x);
            }
            DialogUtils2.dismiss(progress);
        });
    }
}
