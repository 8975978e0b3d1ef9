package storage;

import java.io.File;

/** A file path with the few helpers the backup and export code uses. */
public class BackupFile extends File {

    public BackupFile(String path) {
        super(path);
    }

    public BackupFile(File parent, String child) {
        super(parent, child);
    }

    public BackupFile(File file) {
        super(file.getPath());
    }

    public BackupFile getParentDir() {
        String p = getParent();
        return p == null ? null : new BackupFile(p);
    }

    @Override
    public BackupFile getParentFile() {
        return getParentDir();
    }

    /** The file itself, for callers that take a plain File. */
    public File getFile() {
        return this;
    }

    /** Renames this file to target; if that fails (another file system), copies and deletes. */
    public boolean moveTo(File target) {
        if (target.exists() && !target.delete()) {
            return false;
        }
        if (renameTo(target)) {
            return true;
        }
        try {
            java.nio.file.Files.copy(toPath(), target.toPath());
            return delete();
        } catch (java.io.IOException e) {
            return false;
        }
    }

    public java.io.OutputStream openOutputStream() throws java.io.IOException {
        return new java.io.FileOutputStream(this);
    }

    /** Creates this folder and its parents if missing; true if it exists afterwards. */
    public boolean ensureDirectory() {
        return isDirectory() || mkdirs();
    }
}
