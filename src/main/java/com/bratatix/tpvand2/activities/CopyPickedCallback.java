package com.bratatix.tpvand2.activities;

import android.net.Uri;

import java.util.List;

import filepicker.FilePickerCallback;
import filepicker.FileUriHelper;
import picker.FileCallback;
import storage.BackupFile;

/**
 * Hands the backup copy chosen in the file picker of the launch settings on to its FileCallback;
 * a cancelled pick hands on nothing.
 */
class CopyPickedCallback implements FilePickerCallback {
    final LaunchSettingsActivity activity;
    final FileCallback callback;

    CopyPickedCallback(LaunchSettingsActivity activity, FileCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onFilePicked(Uri file) {
        callback.onFile(new BackupFile(FileUriHelper.toFile(file)));
    }

    /** Only one copy can be picked here (no multiple selection). */
    @Override
    public void onFilesPicked(List<Uri> files) {
    }

    @Override
    public void onPickCancelled() {
    }
}
