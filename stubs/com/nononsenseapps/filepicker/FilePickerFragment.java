/*
 * Stand-in for the NoNonsense file picker (no registry serves it): the picker over java.io.File.
 */
package com.nononsenseapps.filepicker;

import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FilePickerFragment extends AbstractFilePickerFragment<File> {

    @Override
    protected File getPath(String path) {
        return new File(path);
    }

    @Override
    protected File getParent(File path) {
        return path.getParentFile();
    }

    @Override
    protected File getChild(File dir, String name) {
        return new File(dir, name);
    }

    @Override
    protected boolean isDir(File path) {
        return path.isDirectory();
    }

    @Override
    protected String getName(File path) {
        return path.getName();
    }

    @Override
    protected String getFullPath(File path) {
        return path.getPath();
    }

    @Override
    protected List<File> listEntries(File dir) {
        File[] files = dir.listFiles();
        return files == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(files));
    }

    @Override
    protected Uri toUri(File path) {
        return Uri.fromFile(path);
    }
}
