/*
 * Stand-in for the NoNonsense file picker (no registry serves it): the activity that picks a
 * java.io.File. Screens start it with the extras of AbstractFilePickerActivity.
 */
package com.nononsenseapps.filepicker;

import java.io.File;

public class FilePickerActivity extends AbstractFilePickerActivity<File> {

    @Override
    protected AbstractFilePickerFragment<File> createPickerFragment(String path, int mode,
            boolean allowMultiple, boolean allowDirCreate, boolean allowExistingFile, boolean singleClick) {
        AbstractFilePickerFragment<File> fragment = new FilePickerFragment();
        fragment.setArgs(path, mode, allowMultiple, allowDirCreate, allowExistingFile, singleClick);
        return fragment;
    }
}
