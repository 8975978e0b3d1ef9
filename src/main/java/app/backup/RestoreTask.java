/*
 * Restores the MySQL database, and optionally the local SQLite file, from a chosen backup, and is
 * meant to run off the UI thread. run() opens one MySQL connection with auto-commit off, then
 * reads either a zip archive entry by entry or a plain .sql dump. It compares any stored SHA-256
 * digests with those computed while reading. The result is posted as a RestoreSuccessNotifier
 * carrying a message with any warnings, or as a RestoreErrorNotifier.
 */
package app.backup;

import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import app.migration.ConfigUpgrader;

import app.mysqlutil.DatabaseDump;
import app.mysqlutil.MySqlDbUtils;

import app.model.ConnectionSettings;

import app.ui.DialogUtils;
import app.ui.progress.LoadingDialog;
import app.ui.progress.ProgressReporter;

import app.util.ObjectUtils2;

import callback.TaskResultListener;
import callback.BackupChecksumEntries;

import com.bratatix.loomis.R;

import app.core.UiThread;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Set;

import com.google.common.hash.Hashing;
import com.google.common.hash.HashingInputStream;
import com.google.common.hash.HashingOutputStream;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipFile;
import org.apache.commons.dbutils.DbUtils;
import org.apache.commons.io.IOUtils;

class RestoreTask implements Runnable {
    final BackupReader owner;
    final String path;
    final FragmentActivity activity;
    final boolean restoreSqlite;
    final LoadingDialog progress;
    /**
     * Passed unchanged to DatabaseDump.importDatabase; this raw Set fixes no element type here.
     */
    final Set tables;
    final long startTime;
    final boolean syncEnabled;
    final boolean reinstallRequired;
    final boolean showMessage;
    final TaskResultListener listener;
    final boolean showError;

    @Override
    public void run() {
        Connection connection = null;
        try {
            String hostPort = ConnectionSettings.mysqlHost + ":" + ConnectionSettings.mysqlPort;
            String dbName = ConnectionSettings.mysqlDbName;
            String user = ConnectionSettings.mysqlUser;
            String password = ConnectionSettings.mysqlPassword;
            if (ConnectionSettings.useRootCredentials()) {
                user = "root";
                password = "ROOT_PASSWORD";
            }
            connection = MySqlDbUtils.openConnection(hostPort, dbName, user, password);
            // 4 is JDBC TRANSACTION_REPEATABLE_READ, and with auto-commit off the import stays in
            // one transaction until auto-commit is switched back on after success.
            connection.setTransactionIsolation(4);
            connection.setAutoCommit(false);
            File file = new File(this.path);
            // The choice rests on the file name alone, compared case-insensitively. Names ending
            // .zip are read as archives and .sql as a plain dump; anything else imports nothing
            // and later fails with the MySQL-not-found error.
            boolean hasZipExtension = file.getName().toLowerCase().endsWith(".zip");
            boolean hasSqlExtension = file.getName().toLowerCase().endsWith(".sql");
            File sqliteFile = new File(this.activity.getFilesDir().getParentFile(), "databases/test.db");
            String expectedSqliteSha;
            String actualSqliteSha;
            String expectedMysqlSha;
            String actualMysqlSha;
            boolean sqliteRestored;
            boolean sqliteChecksumPresent;
            boolean mysqlRestored;
            boolean mysqlChecksumPresent;
            if (hasZipExtension) {
                ZipFile zipFile = new ZipFile(file);
                try {
                Enumeration<ZipArchiveEntry> entries = zipFile.getEntries();
                // Digest strings start empty and flags false, so a missing entry leaves its
                // checksum test skipped rather than failed.
                expectedSqliteSha = "";
                actualSqliteSha = "";
                expectedMysqlSha = "";
                actualMysqlSha = "";
                sqliteRestored = false;
                sqliteChecksumPresent = false;
                mysqlRestored = false;
                mysqlChecksumPresent = false;
                while (entries.hasMoreElements()) {
                    ZipArchiveEntry entry = entries.nextElement();
                    String entryName = ObjectUtils2.defaultIfNull(entry.getName(), "");
                    // A nameless last entry is also taken as the MySQL dump
                    boolean isSqlFile = entryName.toLowerCase().endsWith(".sql") || (!entries.hasMoreElements() && entryName.isEmpty());
                    // SQLite entries are considered only when restoreSqlite is set; otherwise
                    // sqlite.db and sqlite.sha256 fall through to the MySQL tests below.
                    if (this.restoreSqlite && entry.getName().equals("sqlite.db")) {
                        this.progress.setProgress("Restaurando copia de SQLite...", "", 0L, 1L, 0L, 1L);
                        this.progress.setHeaderMode(false);
                        this.progress.setItems(new ArrayList());
                        this.progress.setTiming(false);
                        // The local database file is overwritten in place while the bytes are
                        // hashed, so the digest covers exactly what was written.
                        FileOutputStream sqliteOutput = new FileOutputStream(sqliteFile);
                        HashingOutputStream checksum = new HashingOutputStream(Hashing.sha256(), sqliteOutput);
                        InputStream sqliteInput = zipFile.getInputStream(entry);
                        IOUtils.copy(sqliteInput, checksum);
                        sqliteInput.close();
                        actualSqliteSha = checksum.hash().toString();
                        checksum.close();
                        sqliteRestored = true;
                    } else if (this.restoreSqlite && entry.getName().equals("sqlite.sha256")) {
                        InputStream shaInput = zipFile.getInputStream(entry);
                        // The stored digest is read as the whole entry text and later compared by
                        // exact string equality with the computed hex digest.
                        expectedSqliteSha = IOUtils.toString(shaInput, "UTF-8");
                        shaInput.close();
                        sqliteChecksumPresent = true;
                    } else if (!mysqlRestored && isSqlFile) {
                        long entrySize = entry.getSize();
                        // A negative size means the archive did not record it, so three times the
                        // compressed size is used as the estimate. For example, 2,000,000
                        // compressed bytes give 6,000,000.
                        if (entrySize < 0L) {
                            entrySize = 3 * entry.getCompressedSize();
                        }
                        InputStream mysqlInput = zipFile.getInputStream(entry);
                        HashingInputStream mysqlInputWithChecksum = new HashingInputStream(Hashing.sha256(), mysqlInput);
                        DatabaseDump.importDatabase(
                                this.activity, connection, entrySize, mysqlInputWithChecksum, this.tables, new ProgressReporter(this.progress));
                        // The digest is taken after importDatabase returns, so it covers the bytes
                        // the import read from the entry.
                        actualMysqlSha = mysqlInputWithChecksum.hash().toString();
                        mysqlInput.close();
                        mysqlRestored = true;
                    } else if (!mysqlChecksumPresent && BackupChecksumEntries.mysqlChecksumEntryNames.contains(entry.getName())) {
                        InputStream shaInput = zipFile.getInputStream(entry);
                        expectedMysqlSha = IOUtils.toString(shaInput, "UTF-8");
                        shaInput.close();
                        mysqlChecksumPresent = true;
                    }
                }
                } finally {
                    // Closed in finally so the archive is released even when an import throws.
                    zipFile.close();
                }
            } else {
                expectedSqliteSha = "";
                actualSqliteSha = "";
                expectedMysqlSha = "";
                actualMysqlSha = "";
                sqliteRestored = false;
                sqliteChecksumPresent = false;
                mysqlRestored = false;
                mysqlChecksumPresent = false;
                if (hasSqlExtension) {
                    // A plain .sql file has no checksum entries, so the digest checks below never
                    // run for it.
                    DatabaseDump.importDatabase(this.activity, connection, file.length(), new BufferedInputStream(new FileInputStream(file)), this.tables, new ProgressReporter(this.progress));
                    mysqlRestored = true;
                }
            }
            // The log is cleared before the success check, so this runs even when no MySQL dump
            // was found.
            new ConfigUpgrader().clearLog();
            long endTime = System.currentTimeMillis();
            // Restoring MySQL is what counts as success; SQLite problems only add warning lines to
            // the message.
            if (mysqlRestored) {
                String message = String.format(Locale.US, this.activity.getString(R.string.SOFYDBUTILS_BACKUPRESTORE_RESTORE_SUCCESS), endTime - this.startTime);
                // For example, with restoreSqlite set and an archive holding only mysql.sql, the
                // message gains the SQLite-not-found warning but the restore still succeeds.
                if (!sqliteRestored && this.restoreSqlite) {
                    message = message + "\nAVISO: No se ha encontrado la copia de SQLite.";
                }
                // Checksum mismatches only warn: the data has already been written and is not
                // rolled back on this path.
                if (sqliteRestored && sqliteChecksumPresent && this.restoreSqlite && !actualSqliteSha.equals(expectedSqliteSha)) {
                    message = message + "\nAVISO: Detectada corrupción en copia de SQLite. La copia instalada podria ser invalida.";
                }
                if (mysqlRestored && mysqlChecksumPresent && !actualMysqlSha.equals(expectedMysqlSha)) {
                    message = message + "\nAVISO: Detectada corrupción en copia de MySQL. La copia instalada podria ser invalida.";
                }
                if (this.syncEnabled && this.reinstallRequired) {
                    message = message + "\nDeberá realizar de nuevo la instalación del sincronizador. (Opciones Comunicación -> Informes Web BD Nube -> Instalar)";
                }
                // Blanking this value is best effort; an SQL error here does not stop the restore
                // from being reported as a success.
                try {
                    connection.createStatement().
                            executeUpdate("UPDATE parametros SET valor = '' WHERE CLAVE = 'ANTIFRAUDE_WELTETOR_UUID_INSTALACION'");
                } catch (SQLException ignored) {
                }
                // Under JDBC, switching auto-commit back on commits the open transaction,
                // including the update above, before the connection is closed.
                connection.setAutoCommit(true);
                connection.close();
                Log.d("BACKUP", message);
                UiThread.post(new RestoreSuccessNotifier(
                        this, message));
            } else {
                // Thrown inside the try, so the catch posts it through RestoreErrorNotifier like
                // any other failure.
                throw new RuntimeException("No se ha encontrado la copia de MySQL");
            }
        } catch (Exception ex) {
            Log.e("BACKUP", Log.getStackTraceString(ex));
            UiThread.post(new RestoreErrorNotifier(
                    this, ex));
        } finally {
            // Both run on every path. closeQuietly accepts a null connection and swallows close
            // errors, so calling it after the success path's close raises nothing.
            DialogUtils.dismissSafely(this.progress);
            DbUtils.closeQuietly(connection);
        }
    }

    RestoreTask(BackupReader backupReader, String path, FragmentActivity fragmentActivity, boolean restoreSqlite, LoadingDialog loadingDialog, Set tables, long startTime, boolean syncEnabled, boolean reinstallRequired, boolean showMessage, TaskResultListener listener, boolean showError) {
        this.owner = backupReader;
        this.path = path;
        this.activity = fragmentActivity;
        this.restoreSqlite = restoreSqlite;
        this.progress = loadingDialog;
        this.tables = tables;
        this.startTime = startTime;
        this.syncEnabled = syncEnabled;
        this.reinstallRequired = reinstallRequired;
        this.showMessage = showMessage;
        this.listener = listener;
        this.showError = showError;
    }
}
