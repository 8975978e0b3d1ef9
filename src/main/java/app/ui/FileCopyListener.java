/*
 * Receives each destination file or directory just before copyAssetDirectory creates or writes it.
 */
package app.ui;

import java.io.File;

public interface FileCopyListener {
    void onFileCopy(File destFile);
}
