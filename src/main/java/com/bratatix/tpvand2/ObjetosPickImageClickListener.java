/*
 * Lets the user pick an image for objetos through one of three routes. With
 * pendientes.useInternalFilePicker set, the built-in picker opens on the objetos image folder and
 * reports back through ObjetosImagePickedCallback. Otherwise a system GET_CONTENT request for
 * images is started, and if that throws, an OpenIntents PICK_FILE request is used instead.
 */
package com.bratatix.tpvand2;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.nononsenseapps.filepicker.MultimediaPickerActivity;

import java.io.File;

import picker.FilePicker;

class ObjetosPickImageClickListener implements View.OnClickListener
{
    final objetos at;
    
    @Override
    public void onClick(final View v) {
        if (pendientes.useInternalFilePicker) {
            FilePicker.pickFile(this.at, MultimediaPickerActivity.class, false, true, false, 0, "/sdcard/tpv/imagenestpv/-objetos", new ObjetosImagePickedCallback(this));
        }
        else {
            try {
                final Intent p = new Intent("android.intent.action.PICK");
                // setAction replaces the PICK action given to the constructor, so the intent that
                // is sent is GET_CONTENT.
                p.setAction("android.intent.action.GET_CONTENT");
                p.setType("image/*");
                // Request code 101 marks this route; the fallback uses 100, so the result can tell
                // which picker answered.
                this.at.startActivityForResult(p, 101);
            }
            catch (Exception e) {
                // Reached when the first request throws, for example ActivityNotFoundException
                // when no app handles GET_CONTENT.
                final Uri myUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory().toString() + "/tpv/imagenestpv/-objetos/*"));
                final Intent fileintent = new Intent("org.openintents.action.PICK_FILE");
                fileintent.setData(myUri);
                this.at.startActivityForResult(fileintent, 100);
            }
        }
    }
    
    ObjetosPickImageClickListener(final objetos at) {
        this.at = at;
    }
}
