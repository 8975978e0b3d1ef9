package com.bratatix.tpvand2;

import java.io.File;

/** Folders the app keeps under external storage. */
class StorageHelper {
    /** Creates tpv/imagenestpv under root (where table and object images are read from) if missing. */
    static void prepareDirectories(File root) {
        new File(root, "tpv/imagenestpv").mkdirs();
    }
}
