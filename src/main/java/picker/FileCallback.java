package picker;

import storage.BackupFile;

/** Receives the file chosen in FilePicker's save/open dialog. */
public interface FileCallback {
    void onFile(BackupFile file);
}
