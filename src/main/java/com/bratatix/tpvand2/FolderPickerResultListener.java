package com.bratatix.tpvand2;

import android.net.Uri;

import java.util.List;

import filepicker.FilePickerCallback;

/** The folder picked from config's folder button goes to its folder field. */
class FolderPickerResultListener implements FilePickerCallback {
    final FolderPickerClickListener listener;

    FolderPickerResultListener(FolderPickerClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onFilePicked(Uri file) {
        listener.screen.onFolderPicked(file.getPath());
    }

    @Override
    public void onFilesPicked(List<Uri> files) {
        if (!files.isEmpty()) onFilePicked(files.get(0));
    }

    @Override
    public void onPickCancelled() {
    }
}
