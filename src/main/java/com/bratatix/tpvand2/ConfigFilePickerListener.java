/*
 * Opens a file picker over the config activity when the view is clicked, starting from "/sdcard",
 * and passes the pick to a ConfigFilePickedCallback that holds this listener.
 */
package com.bratatix.tpvand2;

import android.view.View;

import com.nononsenseapps.filepicker.FilePickerActivity;

import picker.FilePicker;

class ConfigFilePickerListener implements View.OnClickListener {
    final config activity;

    ConfigFilePickerListener(config activity) {
        this.activity = activity;
    }

    @Override
    public void onClick( final View v) {
        FilePicker.show(activity,
                FilePickerActivity.class, false, false, true,
                1, "/sdcard", new ConfigFilePickedCallback(this));
    }
}
