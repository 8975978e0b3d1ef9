package filepicker;

import android.net.Uri;

import java.io.File;

public class FileUriHelper {

    /** The file of a file:// Uri given by the picker. */
    public static File toFile(Uri uri) {
        return new File(uri.getPath());
    }
}
