/*
 * Streams a file and, once closed, deletes the file given as the second path. ZipDownloadService
 * passes the same file for both paths, so the served ZIP is removed after it has been sent.
 */
package app.sync;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Borra el ZIP tras enviarlo.
 */
class DeletingFileInputStream extends FileInputStream {
    final ZipDownloadService owner;

    final File file;


    @Override
    public void close() throws IOException {
        // The stream is closed before the delete so that no open handle stays on the file.
        super.close();
        if (this.file.exists()) {
            this.file.delete();
        }
    }

    DeletingFileInputStream(ZipDownloadService owner, File source, File pathname) throws FileNotFoundException {
        super(source);
        this.owner = owner;
        this.file = pathname;
    }
}
