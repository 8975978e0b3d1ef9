/*
 * Opens the library's file picker with a standard FilePickerFragment, falling back to the external
 * storage directory when the caller gives no root path.
 */
package com.bratatix.tpvand2.ainformes_editor;

import android.os.Environment;

import com.nononsenseapps.filepicker.AbstractFilePickerFragment;
import com.nononsenseapps.filepicker.FilePickerActivity;
import com.nononsenseapps.filepicker.FilePickerFragment;

import java.io.File;

public class CustomFilePickerActivity extends FilePickerActivity {
    @Override
    protected AbstractFilePickerFragment<File> createPickerFragment(String rootPath, int readWriteMode, boolean showDirectories, boolean showFiles, boolean singleChoice, boolean createDir) {

        final AbstractFilePickerFragment<File> fragment = new FilePickerFragment();
        // Only a null root is replaced; any other path, even an empty one, is passed on unchanged.
        if(rootPath==null)
            rootPath = Environment.getExternalStorageDirectory().getPath();
        fragment.setArgs(rootPath, readWriteMode, showDirectories, showFiles, singleChoice, createDir);
        return fragment;
    }
}
