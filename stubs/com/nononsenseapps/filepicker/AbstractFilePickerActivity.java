/*
 * Stand-in for the NoNonsense file picker (no registry serves it): a small working replacement
 * written from the app's calls. The activity reads its options from the intent, shows the picker
 * fragment that createPickerFragment gives, and answers RESULT_OK with the chosen file as the
 * intent's data Uri, or RESULT_CANCELED.
 */
package com.nononsenseapps.filepicker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.FrameLayout;

public abstract class AbstractFilePickerActivity<T> extends Activity {

    public static final String EXTRA_START_PATH = "nononsense.intent.START_PATH";
    public static final String EXTRA_MODE = "nononsense.intent.MODE";
    public static final String EXTRA_ALLOW_MULTIPLE = "nononsense.intent.ALLOW_MULTIPLE";
    public static final String EXTRA_ALLOW_CREATE_DIR = "nononsense.intent.ALLOW_CREATE_DIR";
    public static final String EXTRA_ALLOW_EXISTING_FILE = "nononsense.intent.ALLOW_EXISTING_FILE";
    public static final String EXTRA_SINGLE_CLICK = "nononsense.intent.SINGLE_CLICK";

    public static final int MODE_FILE = 0;
    public static final int MODE_DIR = 1;
    public static final int MODE_FILE_AND_DIR = 2;
    public static final int MODE_NEW_FILE = 3;

    private static final int CONTAINER_ID = 0x7f0f0001;

    protected AbstractFilePickerFragment<T> fragment;

    protected abstract AbstractFilePickerFragment<T> createPickerFragment(String path, int mode,
            boolean allowMultiple, boolean allowDirCreate, boolean allowExistingFile, boolean singleClick);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(CONTAINER_ID);
        setContentView(container);
        Intent i = getIntent();
        fragment = createPickerFragment(i.getStringExtra(EXTRA_START_PATH),
                i.getIntExtra(EXTRA_MODE, MODE_FILE),
                i.getBooleanExtra(EXTRA_ALLOW_MULTIPLE, false),
                i.getBooleanExtra(EXTRA_ALLOW_CREATE_DIR, false),
                i.getBooleanExtra(EXTRA_ALLOW_EXISTING_FILE, true),
                i.getBooleanExtra(EXTRA_SINGLE_CLICK, false));
        getFragmentManager().beginTransaction().replace(CONTAINER_ID, fragment).commitNow();
    }

    /** Answers with the chosen file and closes. */
    public void onFilePicked(Uri file) {
        setResult(RESULT_OK, new Intent().setData(file));
        finish();
    }

    public void onCancelled() {
        setResult(RESULT_CANCELED);
        finish();
    }

    public AbstractFilePickerFragment<T> getPickerFragment() {
        return fragment;
    }
}
