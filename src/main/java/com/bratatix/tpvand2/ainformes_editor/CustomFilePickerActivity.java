package com.bratatix.tpvand2.ainformes_editor;

import android.os.Environment;

import com.nononsenseapps.filepicker.FilePickerActivity;

public class CustomFilePickerActivity extends FilePickerActivity {
    @Override
    protected m6.l_2<ye.a_2> q0(String rootPath, int readWriteMode, boolean showDirectories, boolean showFiles, boolean singleChoice, boolean createDir) {

        final m6.l_2<ye.a_2> fragment = new e8.a_2();
        // A null root falls back to the external storage directory path.
        if(rootPath==null)
            rootPath = Environment.getExternalStorageDirectory().getPath();
        fragment.r2(rootPath, readWriteMode, showDirectories, showFiles, singleChoice, createDir);
        return fragment;
    }
}
