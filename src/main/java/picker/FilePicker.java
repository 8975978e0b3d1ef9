package picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.nononsenseapps.filepicker.AbstractFilePickerActivity;

import java.util.ArrayList;
import java.util.List;

import filepicker.FilePickerCallback;
import storage.BackupFile;

/**
 * Opens the file picker activity from any screen and hands its answer to a FilePickerCallback.
 * The answer comes back to a small headless fragment, so the screen needs no onActivityResult.
 */
public class FilePicker {

    static final int REQUEST_CODE = 0x4650;
    private static final String TAG = "picker.FilePicker";

    /**
     * Starts pickerClass (FilePickerActivity or a subclass) at startPath. mode is one of the
     * AbstractFilePickerActivity.MODE_* values.
     */
    public static void open(Activity activity, Class<? extends Activity> pickerClass, boolean allowMultiple,
                            boolean allowCreateDir, boolean allowExistingFile, int mode, String startPath,
                            FilePickerCallback callback) {
        Intent i = new Intent(activity, pickerClass);
        i.putExtra(AbstractFilePickerActivity.EXTRA_ALLOW_MULTIPLE, allowMultiple);
        i.putExtra(AbstractFilePickerActivity.EXTRA_ALLOW_CREATE_DIR, allowCreateDir);
        i.putExtra(AbstractFilePickerActivity.EXTRA_ALLOW_EXISTING_FILE, allowExistingFile);
        i.putExtra(AbstractFilePickerActivity.EXTRA_MODE, mode);
        i.putExtra(AbstractFilePickerActivity.EXTRA_START_PATH, startPath);
        FragmentManager fm = activity.getFragmentManager();
        ResultFragment f = (ResultFragment) fm.findFragmentByTag(TAG);
        if (f == null) {
            f = new ResultFragment();
            fm.beginTransaction().add(f, TAG).commitNow();
        }
        f.callback = callback;
        f.startActivityForResult(i, REQUEST_CODE);
    }

    public static void show(Activity activity, Class<? extends Activity> pickerClass, boolean allowMultiple,
                            boolean allowCreateDir, boolean allowExistingFile, int mode, String startPath,
                            FilePickerCallback callback) {
        open(activity, pickerClass, allowMultiple, allowCreateDir, allowExistingFile, mode, startPath, callback);
    }

    public static void openPicker(Activity activity, Class<? extends Activity> pickerClass, boolean allowMultiple,
                                  boolean allowCreateDir, boolean allowExistingFile, int mode, String startPath,
                                  FilePickerCallback callback) {
        open(activity, pickerClass, allowMultiple, allowCreateDir, allowExistingFile, mode, startPath, callback);
    }

    public static void pickFile(Activity activity, Class<? extends Activity> pickerClass, boolean allowMultiple,
                                boolean allowCreateDir, boolean allowExistingFile, int mode, String startPath,
                                FilePickerCallback callback) {
        open(activity, pickerClass, allowMultiple, allowCreateDir, allowExistingFile, mode, startPath, callback);
    }

    /**
     * Asks for a file path in a dialog, starting with initial; OK hands the typed path to callback.
     * With mustBeFile, a path naming an existing folder is not accepted.
     */
    public static void pickFile(Activity activity, BackupFile initial, boolean mustBeFile, FileCallback callback) {
        EditText edit = new EditText(activity);
        edit.setText(initial.getPath());
        new AlertDialog.Builder(activity)
                .setTitle("Fichero")
                .setView(edit)
                .setPositiveButton("OK", (d, w) -> {
                    BackupFile f = new BackupFile(edit.getText().toString().trim());
                    if (!(mustBeFile && f.isDirectory())) {
                        callback.onFile(f);
                    }
                })
                .setNegativeButton("Cancelar", null)
                .show();
    }

    public static void pickSaveFile(Activity activity, BackupFile initial, boolean mustBeFile, FileCallback callback) {
        pickFile(activity, initial, mustBeFile, callback);
    }

    public static void pickNewFile(Activity activity, BackupFile initial, boolean mustBeFile, FileCallback callback) {
        pickFile(activity, initial, mustBeFile, callback);
    }

    /** Receives the picker's answer for the screen it was added to. */
    public static class ResultFragment extends Fragment {
        FilePickerCallback callback;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode != REQUEST_CODE || callback == null) {
                return;
            }
            FilePickerCallback cb = callback;
            callback = null;
            if (resultCode != Activity.RESULT_OK || data == null) {
                cb.onPickCancelled();
            } else if (data.getData() != null) {
                cb.onFilePicked(data.getData());
            } else {
                List<Uri> uris = new ArrayList<>();
                if (data.getClipData() != null) {
                    for (int k = 0; k < data.getClipData().getItemCount(); k++) {
                        uris.add(data.getClipData().getItemAt(k).getUri());
                    }
                }
                cb.onFilesPicked(uris);
            }
        }
    }
}
