package app.backup;

import androidx.fragment.app.FragmentActivity;

import app.model.ConstantTable;
import app.ui.progress.LoadingDialog;

import callback.TaskResultListener;


import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Set;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipFile;

/**
 * Starts a backup (BackupTask) or a restore (RestoreTask) of the database on a worker thread,
 * behind a progress dialog, and tells the listener how it ended.
 */
public class BackupReader {

    /**
     * True for a copy this class restores: a .sql dump, or a .zip that holds one (BackupTask's
     * mysql.sql). Older copies are restored by the app's older RestoreTask.
     */
    public static boolean isSqlBackup(File file) throws IOException {
        String name = file.getName().toLowerCase();
        if (name.endsWith(".sql")) {
            return true;
        }
        if (!name.endsWith(".zip")) {
            return false;
        }
        try (ZipFile zip = new ZipFile(file)) {
            Enumeration<ZipArchiveEntry> entries = zip.getEntries();
            while (entries.hasMoreElements()) {
                if (entries.nextElement().getName().toLowerCase().endsWith(".sql")) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isNewFormat(File file) throws IOException {
        return isSqlBackup(file);
    }

    /** Backs the database up to the zip at path. */
    public void create(FragmentActivity activity, String path, boolean showMessage, boolean showError, TaskResultListener listener) {
        LoadingDialog progress = LoadingDialog.createWithTitle(activity, "Copia de seguridad");
        progress.show();
        new Thread(new BackupTask(this, path, progress, activity, System.currentTimeMillis(), showMessage,
                listener, () -> { }, showError, () -> { })).start();
    }

    /** Restores the whole copy at path, the local SQLite file included. */
    public void restore(FragmentActivity activity, String path, boolean showMessage, boolean showError, TaskResultListener listener) {
        restoreTables(activity, path, true, null, showMessage, showError, listener);
    }

    public void restoreAll(FragmentActivity activity, String path, boolean showMessage, boolean showError, TaskResultListener listener) {
        restore(activity, path, showMessage, showError, listener);
    }

    /** Restores only the given tables (all of them when tables is null or empty). */
    public void restoreTables(FragmentActivity activity, String path, boolean restoreSqlite, Set tables, boolean showMessage, boolean showError, TaskResultListener listener) {
        LoadingDialog progress = LoadingDialog.createWithTitle(activity, "Restaurar copia de seguridad");
        progress.show();
        boolean syncEnabled = ConstantTable.ACT_INF_WEB.isActive();
        boolean wholeDatabase = tables == null || tables.isEmpty();
        new Thread(new RestoreTask(this, path, activity, restoreSqlite, progress, tables, System.currentTimeMillis(),
                syncEnabled, wholeDatabase, showMessage, listener, showError)).start();
    }
}
