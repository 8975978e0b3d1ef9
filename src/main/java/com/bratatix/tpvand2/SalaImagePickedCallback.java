package com.bratatix.tpvand2;

import android.graphics.BitmapFactory;
import android.net.Uri;

import java.util.List;

import filepicker.FilePickerCallback;

/**
 * Background image chosen with the internal file picker for a sala: shown and stored in the
 * form, as onActivityResult does for the system pickers.
 */
class SalaImagePickedCallback implements FilePickerCallback {
    final SalaImagePickListener listener;

    SalaImagePickedCallback(SalaImagePickListener listener) { this.listener = listener; }

    @Override
    public void onFilePicked(Uri file) {
        String path = file.getPath();
        listener.sala.imagenField.setText(PrinterHelper.stripImagePath(path));
        listener.sala.imageView.setImageBitmap(BitmapFactory.decodeFile(path));
    }

    @Override
    public void onFilesPicked(List<Uri> files) {
        if (!files.isEmpty()) onFilePicked(files.get(0));
    }

    @Override
    public void onPickCancelled() { }
}
