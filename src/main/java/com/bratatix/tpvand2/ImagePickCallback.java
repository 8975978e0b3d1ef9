/*
 * Handles the result of an image file picker. The picked file is decoded into a bitmap, the
 * owner's image name view shows the file path after stripImagePath, and the owner's image view
 * shows the bitmap. A result with several files is ignored, and a cancel reports an error message.
 */
package com.bratatix.tpvand2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import app.ui.ToastUtils;

import java.util.List;

import filepicker.FileUriHelper;
import filepicker.FilePickerCallback;

class ImagePickCallback implements FilePickerCallback {
    final ImagePickScreen screen;

    @Override
    public void onFilePicked(Uri file) {
        Bitmap bitmap = null;
        try {
            // Any exception while resolving the file or decoding it is stored in the owner's
            // errorMessage and shown as a toast.
            bitmap = BitmapFactory.decodeFile(FileUriHelper.toFile(file).getPath());
            screen.owner.imageNameView.setText(AppUtils.stripImagePath(FileUriHelper.toFile(file).getPath()));
            screen.owner.imageView.setImageBitmap(bitmap);
        } catch (Exception e) {
            screen.owner.errorMessage = e.toString();
            ToastUtils.showToast("ERROR:  " + screen.owner.errorMessage);
        }
    }

    @Override
    public void onFilesPicked(List<Uri> list) {
    }

    @Override
    public void onPickCancelled() {
        AppUtils.reportError("CANCELADO", "Selecci\u00f3n Cancelada por el Usuario");
    }

    ImagePickCallback(ImagePickScreen screen) {
        this.screen = screen;
    }
}
