package com.bratatix.tpvand2;

import android.graphics.BitmapFactory;
import android.net.Uri;

import java.util.List;

import filepicker.FilePickerCallback;

/**
 * Image chosen with the internal file picker for a floor object: shown and stored in the form.
 */
class ObjetosImagePickedCallback implements FilePickerCallback {
    final ObjetosPickImageClickListener listener;

    ObjetosImagePickedCallback(ObjetosPickImageClickListener listener) { this.listener = listener; }

    @Override
    public void onFilePicked(Uri file) {
        String path = file.getPath();
        listener.at.imagePathEdit.setText(AppUtils.stripImagePath(path));
        listener.at.imageView.setImageBitmap(BitmapFactory.decodeFile(path));
    }

    @Override
    public void onFilesPicked(List<Uri> files) {
        if (!files.isEmpty()) onFilePicked(files.get(0));
    }

    @Override
    public void onPickCancelled() { }
}
