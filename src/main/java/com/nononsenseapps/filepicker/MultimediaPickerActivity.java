package com.nononsenseapps.filepicker;

import android.os.Environment;

import java.io.File;

/**
 * A FilePickerFragment is built for this activity, and a null start path is replaced
 * before it is set.
 */
@SuppressWarnings("unused")
public class MultimediaPickerActivity extends AbstractFilePickerActivity<File> {


    public MultimediaPickerActivity() {
        super();
    }

    @Override
    protected AbstractFilePickerFragment<File> createPickerFragment(String path, int mode, boolean allowMultiple, boolean allowDirCreate, boolean allowExistingFile, boolean singleClick) {
        // A new instance is made on every call, so no picker state carries over between calls.
        AbstractFilePickerFragment<File> fragment = new FilePickerFragment();
        // Fall back to external storage when no start path is given
        if (path == null) {
            path = Environment.getExternalStorageDirectory().getPath();
        }

        // Arguments are set only after the fallback, so a null path is never passed on.
        fragment.setArgs(path, mode, allowMultiple, allowDirCreate, allowExistingFile, singleClick);
        return fragment;
    }
}
