package com.bratatix.tpvand2;

import android.net.Uri;

import java.util.List;

import filepicker.FilePickerCallback;
import picker.FileCallback;
import storage.BackupFile;

/** Hands the copy picked in opciones' file picker to the restore step waiting for it. */
class PickedFileListener implements FilePickerCallback {
    final opciones activity;
    final FileCallback callback;

    PickedFileListener(opciones activity, FileCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onFilePicked(Uri file) {
        callback.onFile(new BackupFile(file.getPath()));
    }

    @Override
    public void onFilesPicked(List<Uri> files) {
        if (!files.isEmpty()) onFilePicked(files.get(0));
    }

    @Override
    public void onPickCancelled() {
    }
}
