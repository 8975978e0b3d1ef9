package com.bratatix.tpvand2;

import android.net.Uri;

import java.util.List;

import filepicker.FilePickerCallback;

/** The sheet picked for importar_excel becomes its file; a CSV file is first converted to XLS beside it. */
class FilePickedListener implements FilePickerCallback {
    final importar_excel activity;

    FilePickedListener(importar_excel activity) {
        this.activity = activity;
    }

    @Override
    public void onFilePicked(Uri file) {
        String path = file.getPath();
        try {
            if (path.toUpperCase().endsWith(".CSV") && importar_excel.hasCommaHeader(path)) {
                path = importar_excel.csvToXls(path, path.substring(0, path.lastIndexOf(".")) + ".xls");
            }
        } catch (Exception e) {
            activity.showMessage("ERROR", "Error: " + e.toString());
            return;
        }
        activity.filePath = path;
        activity.reportText.setText(path);
    }

    @Override
    public void onFilesPicked(List<Uri> files) {
        if (!files.isEmpty()) onFilePicked(files.get(0));
    }

    @Override
    public void onPickCancelled() {
    }
}
