/*
 * Keeps the app's temp directory as an absolute path in the shared AppInfo.tempDirPath field and
 * builds paths under it. setDirectory or useDirectory must run first: until then getDirectory
 * returns null, and randomChildPath, createRandomDir and clearDirectory throw
 * IllegalStateException. Random children get 32-character alphanumeric names, and clearing deletes
 * the whole directory, then recreates it empty.
 */
package app.util;

import java.io.File;

import org.apache.commons.lang3.RandomStringUtils;

import app.config.AppInfo;

public class TempDirectory {
    public static String randomChildPath() {
        File dir = getDirectory();
        if (dir == null) {
            throw new IllegalStateException();
        }
        return new File(dir, RandomStringUtils.randomAlphanumeric(32)).getAbsolutePath();
    }

    public static File getDirectory() {
        if (AppInfo.tempDirPath == null) {
            return null;
        }
        return new File(AppInfo.tempDirPath);
    }

    public static File createRandomDir() {
        File dir = new File(randomChildPath());
        dir.mkdirs();
        return dir;
    }

    public static void setDirectory(File directory, boolean clear) {
        if (directory == null) {
            throw new IllegalArgumentException();
        }
        AppInfo.tempDirPath = directory.getAbsolutePath();
        if (clear) {
            clearDirectory();
        }
    }

    public static void clearDirectory() {
        File dir = getDirectory();
        if (dir == null) {
            throw new IllegalStateException();
        }
        FileOps.deleteQuietly(dir);
        dir.mkdirs();
    }

    public static void useDirectory(File directory) {
        setDirectory(directory, false);
    }
}
