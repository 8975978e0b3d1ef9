package filepicker;

import android.net.Uri;

import java.util.List;

/** Answer of the file picker. */
public interface FilePickerCallback {
    void onFilePicked(Uri file);

    void onFilesPicked(List<Uri> files);

    void onPickCancelled();
}
