package com.bratatix.tpvand2;

import android.net.Uri;

import java.util.List;

/** The file picked from config's picker button goes to its folder field. */
class ConfigFilePickedCallback implements filepicker.FilePickerCallback {
    final ConfigFilePickerListener listener;

    ConfigFilePickedCallback(ConfigFilePickerListener listener) {
        this.listener = listener;
    }

    @Override
    public void onFilePicked(Uri file) {
        listener.activity.onFolderPicked(file.getPath());
    }

    @Override
    public void onFilesPicked(List<Uri> files) {
        if (!files.isEmpty()) onFilePicked(files.get(0));
    }

    @Override
    public void onPickCancelled() {
    }
}
