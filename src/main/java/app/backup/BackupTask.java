/*
 * Writes a backup archive of the local SQLite file and a MySQL dump, and is meant to run off the
 * UI thread. run() builds a zip in a temp file, moves it to the configured path, and hands the
 * outcome to BackupSuccessNotifier or BackupErrorNotifier, which read this task's flags, listener
 * and callbacks. Progress text is posted to the UI thread before each stage. An SSL rejection from
 * the server triggers one reconfigure and rerun.
 */
package app.backup;

import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import app.log.ErrorLog;

import app.mysqlutil.AppDbInitializer;
import app.mysqlutil.DatabaseDump;
import app.mysqlutil.MySqlDbUtils;

import app.model.ConnectionSettings;
import app.model.ConstantTable;
import app.model.ParamValue;

import app.ui.DialogUtils;
import app.ui.ResourceUtils;
import app.ui.progress.LoadingDialog;
import app.ui.progress.ProgressReporter;

import callback.TaskResultListener;

import com.bratatix.loomis.R;
import com.bratatix.tpvand2.Database;

import app.core.UiThread;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Date;
import java.util.Locale;

import com.google.common.hash.Hashing;
import com.google.common.hash.HashingOutputStream;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveOutputStream;
import org.apache.commons.dbutils.DbUtils;
import org.apache.commons.io.IOUtils;

import storage.BackupFile;

class BackupTask implements Runnable {
    final BackupReader owner;
    final String path;
    final LoadingDialog progress;
    final FragmentActivity activity;
    final long startTime;
    final boolean showMessage;
    final TaskResultListener listener;
    final Runnable onSuccess;
    final boolean showError;
    final Runnable onFinish;
    /**
     * Set on the first SSL retry, so run() recurses at most once per task.
     */
    boolean sslRetried;

    private static void showSqliteProgress(LoadingDialog loadingDialog) {
        loadingDialog.setProgress("Realizando copia de SQLite...", "", 0L, 1L, 0L, 1L);
    }

    private static void showConnectingProgress(LoadingDialog loadingDialog) {
        loadingDialog.setProgress("Conectando a MySQL...", "", 0L, 1L, 0L, 1L);
    }

    private static void showMysqlProgress(LoadingDialog loadingDialog) {
        loadingDialog.setProgress("Realizando copia de MySQL...", "", 0L, 1L, 0L, 1L);
    }

    private static void showMoveProgress(LoadingDialog loadingDialog) {
        loadingDialog.setProgress("Moviendo copia a directorio destino...", "", 0L, 1L, 0L, 1L);
    }

    @Override
    public void run() {
        Connection connection;
        ParamValue paramValue;
        connection = null;
        try {
            File tempFile;
            String fullServer;
            String username;
            String password;
            String dbPassword;
            // Deactivates every row for this key before the backup-date parameter is set active
            // with the current date. It is set inactive again on success and once more in finally,
            // so it stays active only while a run is in progress.
            Database.executeUpdate(
                    "UPDATE parametros2 SET activo = 0 WHERE clave = 'APP_ULTIMA_COPIA'");
            paramValue = ConstantTable.appLastBackupDate;
            paramValue.setActive(true).setDate(new Date()).save();
            tempFile = new File(UiThread.tempFileBase() + ".zip");
            BackupFile outputFile = new BackupFile(this.path);
            BackupFile outputParent = outputFile.getParentFile();
            // A path without a parent directory, such as a bare file name, is rejected before any
            // work is done.
            if (outputParent == null) {
                throw new RuntimeException("Se ha especificado una ruta no valida para la copia. Por favor compruebe la configuración.");
            }
            outputParent.mkdirs();
            if (!outputParent.exists()) {
                throw new RuntimeException("No se puede crear el directorio: " + outputParent);
            }
            // An existing file at the target is deleted up front, and the run stops if it is still
            // there afterwards.
            if (outputFile.exists()) {
                outputFile.delete();
                if (outputFile.exists()) {
                    throw new RuntimeException("No se puede borrar el fichero antiguo: " + outputFile);
                }
            }
            UiThread.post(
                    () -> showSqliteProgress(this.progress));
            File sqliteFile = new File(this.activity.getFilesDir().getParentFile(), "databases/test.db");
            // The archive is built in a temp file and moved to the target only once complete, so a
            // failure part way never leaves a partial archive at the destination.
            ZipArchiveOutputStream zipOut = new ZipArchiveOutputStream(new BufferedOutputStream(new FileOutputStream(tempFile)));
            zipOut.putArchiveEntry(new ZipArchiveEntry("sqlite.db"));
            // The hashing stream sees the uncompressed bytes written to the entry, which is what
            // RestoreTask hashes when it reads the entry back.
            HashingOutputStream sqliteSink = new HashingOutputStream(Hashing.sha256(), zipOut);
            try (FileInputStream sqliteInput = new FileInputStream(sqliteFile)) {
                IOUtils.copy(sqliteInput, sqliteSink);
            }
            // Flush before closing the entry so every buffered byte lands in sqlite.db. The digest
            // is then written as its own sqlite.sha256 entry, as lowercase hex text.
            sqliteSink.flush();
            zipOut.closeArchiveEntry();
            zipOut.putArchiveEntry(new ZipArchiveEntry("sqlite.sha256"));
            zipOut.write(sqliteSink.hash().toString().getBytes("UTF-8"));
            zipOut.closeArchiveEntry();
            UiThread.post(
                    () -> showConnectingProgress(this.progress));
            fullServer = ConnectionSettings.mysqlHost + ":" + ConnectionSettings.mysqlPort;
            username = ConnectionSettings.mysqlDbName;
            password = ConnectionSettings.mysqlUser;
            dbPassword = ConnectionSettings.mysqlPassword;
            if (ConnectionSettings.useRootCredentials()) {
                password = "root";
                dbPassword = "ROOT_PASSWORD";
            }
            connection = MySqlDbUtils.openConnection(fullServer, username, password, dbPassword);
            // 4 is JDBC TRANSACTION_REPEATABLE_READ, and with auto-commit off the dump runs inside
            // one transaction at that level.
            connection.setTransactionIsolation(4);
            connection.setAutoCommit(false);
            UiThread.post(
                    () -> showMysqlProgress(this.progress));
            zipOut.putArchiveEntry(new ZipArchiveEntry("mysql.sql"));
            // Same pattern as the SQLite part: the dump goes through a hashing stream into
            // mysql.sql, and its digest goes into mysql.sha256.
            HashingOutputStream mysqlSink = new HashingOutputStream(Hashing.sha256(), zipOut);
            DatabaseDump.exportDatabase(this.activity,
                    connection, mysqlSink, true, new ProgressReporter(this.progress));
            mysqlSink.flush();
            zipOut.closeArchiveEntry();
            zipOut.putArchiveEntry(new ZipArchiveEntry("mysql.sha256"));
            zipOut.write(mysqlSink.hash().toString().getBytes("UTF-8"));
            zipOut.closeArchiveEntry();
            // Closing the zip writes its central directory; the temp file is not a readable
            // archive before this.
            zipOut.close();
            UiThread.post(
                    () -> showMoveProgress(this.progress));
            if (!new BackupFile(tempFile).moveTo(outputFile)) {
                throw new RuntimeException("No se puede mover el fichero al directorio destino: " + outputFile);
            }
            long endTime = System.currentTimeMillis();
            paramValue.setActive(false).save();
            // Elapsed time is measured from the caller-supplied startTime, so time spent before
            // run() started counts too. For example, a start of 1000 and an end of 4500 give 3500
            // ms.
            String message = String.format(Locale.US,
                    ResourceUtils.getString2(R.string.SOFYDBUTILS_BACKUPRESTORE_BACKUP_SUCCESS), endTime - this.startTime);
            Log.d("BACKUP", message);
            UiThread.post(
                    new BackupSuccessNotifier(
                            this, message));
        } catch (Exception ex) {
            ErrorLog.e("Error realizando copia de seguridad de MySQL", ex);
            // Retry once after reconfiguring the connection when the server rejects SSL
            if (!this.sslRetried && ex.toString().contains("SSL is required, but the server does not support it")) {
                this.sslRetried = true;
                AppDbInitializer.reconfigure(
                        UiThread.getContext(), true, true);
                // The nested run() does the whole backup again and posts its own notifier. This
                // call returns without posting, though its finally block still runs after the
                // nested one.
                run();
                return;
            }
            UiThread.post(new BackupErrorNotifier(
                    this, ex));
        } finally {
            try {
                // A failure to save the cleared flag is swallowed, so dismissing the dialog and
                // closing the connection still happen.
                ConstantTable.appLastBackupDate.setActive(false).save();
            } catch (SQLException ignored) {
            }
            DialogUtils.dismissSafely(this.progress);
            DbUtils.closeQuietly(connection);
        }
    }

    BackupTask(BackupReader backupReader, String path, LoadingDialog loadingDialog, FragmentActivity fragmentActivity, long startTime, boolean showMessage, TaskResultListener listener, Runnable onSuccess, boolean showError, Runnable onFinish) {
        this.owner = backupReader;
        this.path = path;
        this.progress = loadingDialog;
        this.activity = fragmentActivity;
        this.startTime = startTime;
        this.showMessage = showMessage;
        this.listener = listener;
        this.onSuccess = onSuccess;
        this.showError = showError;
        this.onFinish = onFinish;
        this.sslRetried = false;
    }
}
