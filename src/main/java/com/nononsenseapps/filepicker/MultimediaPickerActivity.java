package com.nononsenseapps.filepicker;

import android.os.Environment;

import picker.BuscarArticuloTextWatcher;
import picker.ConfirmSaveListener;

import backup.BackupFile;

/**
 * A ConfirmSaveListener<BackupFile> is built for this activity, and a null start path is replaced
 * before it is set.
 */
@SuppressWarnings("unused")
public class MultimediaPickerActivity extends AbstractFilePickerActivity<BackupFile> {


    public MultimediaPickerActivity() {
        super();
    }

    @Override
    protected ConfirmSaveListener<BackupFile> createPickerFragment(String path, int mode, boolean allowMultiple, boolean allowDirCreate, boolean allowExistingFile, boolean singleClick) {
        // A new instance is made on every call, so no picker state carries over between calls.
        ConfirmSaveListener<BackupFile> fragment = new BuscarArticuloTextWatcher();
        // Fall back to external storage when no start path is given
        if (path == null) {
            path = Environment.getExternalStorageDirectory().getPath();
        }

        // Arguments are set only after the fallback, so a null path is never passed on.
        fragment.setArgs(path, mode, allowMultiple, allowDirCreate, allowExistingFile, singleClick);
        return fragment;
    }
}
