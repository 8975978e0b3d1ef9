/*
 * Runs a foreground Android service that keeps a local MySQL database synchronized with a central
 * one on a single background thread. onStartCommand posts the ongoing notification and stops at
 * once in standalone mode, with pending permissions, or when the separate sync app is installed.
 * Otherwise start3 marks a restart as requested, and startSyncThread launches a SyncRunnable that
 * is given this service. runSync holds the sync loop itself: it validates settings, opens both
 * connections, aligns columns and migrates, opens a sync record, uploads repeatedly and reconnects
 * after failures. Stopping works through static state shared by all callers: requestStop
 * interrupts the thread and records it in interruptRequests, the loop polls isStopRequested
 * between steps, and restartRequested is cleared first so the stopped thread is not started again.
 */
package com.bratatix.dbsync;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.mysql.jdbc.CommunicationsException;
import com.mysql.jdbc.ConnectionImpl;
import com.mysql.jdbc.exceptions.jdbc4.MySQLNonTransientConnectionException;
import com.bratatix.loomis.R;
import com.bratatix.tpvand2.AppFlags;
import com.bratatix.tpvand2.LicenseFlags;
import com.bratatix.tpvand2.pendientes;

import settings.AppSettings;
import dbsync.model.ConnectionSchema;
import dbsync.model.SyncSchema;
import dbsync.model.TableRegistry;
import connection.ConnectionInfo;
import connection.ConnectionInfoBuilder;
import dbsync.DbMigrator;
import dbsync.DbSlaveSync;
import engine.DefaultSyncListener;
import dbsync.PointOfSaleSync;
import dbsync.SlaveSyncManager;
import dbsync.SyncListener;
import app.exception.ConfigException;
import app.exception.RecordNotReadyException;
import app.exception.StorageException;
import license.Fingerprint;
import app.log.ErrorLog;
import app.log.FileLogger;
import app.mysqlutil.MySqlDbUtils;
import app.db.retry.DbConnection;
import app.db.retry.QueryProfiler;
import app.core.UiThread;
import app.ui.AlertDialogUtils;
import app.ui.DialogUtils2;
import app.ui.ToastUtils;

import java.io.File;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.dbutils.DbUtils;
import org.apache.commons.lang3.tuple.Pair;

import zutils.android.activities.CheckPermissionsActivity;

public class MainService extends Service {
    /**
     * Network timeouts in milliseconds, applied once startup ends: 30000 (30 s) in standalone
     * mode, otherwise 300000 (5 min), for both the local and the central connection.
     */
    private static final int localTimeout = AppFlags.standaloneMode ? 30000 : 300000;
    private static final int remoteTimeout = AppFlags.standaloneMode ? 30000 : 300000;

    /**
     * Static flag read by isRunning, stopSync and runOnMainThread; startSyncThread clears it when
     * no restart is pending.
     */
    static boolean running = false;
    private static final FileLogger log = FileLogger.getInstanceWithLevel("dbsync", -2);
    /**
     * Counts acquireBusy calls not yet matched by releaseBusy; runSync returns at once while the
     * count is above zero.
     */
    private static AtomicInteger busyCount = new AtomicInteger(0);
    /**
     * Threads asked to stop. An entry keeps the request visible after the thread's interrupt flag
     * has been cleared, for example by a caught InterruptedException. It is only touched inside
     * the class-locked requestStop and isStopRequested.
     */
    private static Set<Thread> interruptRequests = new HashSet<Thread>();
    AppSettings config;
    /**
     * Guards onCreate so the settings are loaded once per service instance.
     */
    private boolean configLoaded = false;
    /**
     * Set after the first version-mismatch report so later reports skip the toast.
     */
    private boolean versionWarned = false;
    /**
     * The current sync thread, or null. stopSync, stopSyncAndWait and start3 copy it to a local
     * first, so a concurrent reset cannot null it between the check and the use.
     */
    static Thread syncThread = null;
    /**
     * Consumed by startSyncThread: true means start a new thread, false means let the thread
     * lapse. Stop paths clear it before interrupting so the stopped thread is not replaced.
     */
    private static boolean restartRequested = false;
    /**
     * Handed to the next SyncRunnable; start3 sets it from its warmup argument.
     */
    private static boolean warmRestart = false;
    /**
     * True only while runSync is inside its upload loop; onStartCommand reads it to choose the
     * warmup value.
     */
    private static boolean recovering = false;
    /**
     * Shared listener that receives progress text, status and errors from each step of runSync and
     * from the migrators.
     */
    private static SyncListener progress = new DefaultSyncListener();

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is refused; the service is driven only through start intents.
        return null;
    }

    /**
     * Stops the sync thread without blocking the caller. If sync is not running, runnable runs at
     * once on the calling thread. Otherwise a progress dialog is shown, a helper thread requests
     * the stop and joins, and the dismissal plus runnable are posted to the main looper.
     */
    public static void stopSync(final Context context, final Runnable runnable) {
        if (!isRunning()) {
            if (runnable != null) runnable.run();
            return;
        }
        final ProgressDialog progress = DialogUtils2.showProgress(context, "Deteniendo sincronizador...");
        // Copied once so the helper joins the thread that was current when the stop was asked for.
        final Thread thread = syncThread;
        new Thread(() -> {
            if (thread != null) {
                // Cleared before the stop so startSyncThread does not launch a replacement.
                restartRequested = false;
                MainService.requestStop(thread);
                try {
                    thread.join();
                } catch (InterruptedException e) {
                }
            }
            // The dialog must be dismissed on the main thread, so dismissal is posted there rather
            // than run on the helper; an interrupted join still reaches this line.
            new Handler(Looper.getMainLooper()).post(() -> dismissAndRun(progress, runnable));
        }).start();
    }

    /**
     * Returns true when sync is enabled but cannot run. Example: an empty installKey makes the
     * config invalid, so a message is shown, syncEnabled is saved as false and true is returned.
     * If the license lacks the sync module but LicenseFlags.loaded is false, no message is shown
     * and nothing is saved, yet true is still returned, so only this start stops. With sync
     * already disabled it returns false.
     */
    private boolean disableIfInvalid() {
        if (config.syncEnabled) {
            boolean invalid = !isConfigValid();
            boolean nosync = !LicenseFlags.syncModule;

            if (invalid) {
                reportMessage("Configuracion del sincronizador invalida. Sincronizador desactivado.", true, true);
            } else if (nosync && LicenseFlags.loaded) {
                reportMessage("Su licencia del TPV no incluye el modulo de sincronizador. Sincronizador desactivado.", true, true);
            }

            if (invalid || nosync) {
                // The disable is saved only when the reason is certain: an invalid config, or a
                // license that has finished loading.
                if (!nosync || LicenseFlags.loaded) {
                    config.syncEnabled = false;
                    config.save();
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Shows the toast and/or dialog only when the pendientes activity is the one in front.
     * Otherwise it retries through postMessageOnUi after 1000 ms, again and again, so a message
     * waits until that screen is shown.
     */
    private void postMessage(final String message, final boolean toast, final boolean dialog) {
        pendientes activity = pendientes.instance;
        if (activity != null && activity == UiThread.currentActivity()) {
            if (toast) ToastUtils.showToast("[DbSync] " + message);
            if (dialog) AlertDialogUtils.showMessageNoContext("[DbSync] " + message);
        } else {
            UiThread.postDelayed(1000L, () -> this.postMessageOnUi(message, toast, dialog));
        }
    }

    /**
     * Restores defaults and saves when installKey is empty; a non-empty key leaves the settings
     * untouched.
     */
    private void resetConfigIfEmpty() {
        if(config.installKey.isEmpty()) {
            config.resetDefaults();
            config.save();
        }
    }

    /**
     * Synchronized on the class together with isStopRequested, so the set is never read while it
     * changes.
     */
    static synchronized void requestStop(Thread thread) {
        // make sure we dont store dead threads in here
        for (Thread t : new ArrayList<>(interruptRequests)) {
            if (!t.isAlive()) interruptRequests.remove(t);
        }
        // The set entry outlasts the interrupt flag, which a blocking call clears when it throws.
        interruptRequests.add(thread);
        thread.interrupt();
    }

    /**
     * True if the thread's interrupt flag is set or requestStop recorded the thread.
     */
    public static synchronized boolean isStopRequested(Thread thread) {
        boolean requested = thread.isInterrupted() || interruptRequests.contains(thread);

        // Re-interrupting makes the thread's next sleep or join throw at once, even when the
        // request was found only in the set.
        if (requested) {
            // keep the interrupt flag set
            thread.interrupt();
        }
        return requested;
    }

    private static void dismissAndRun(ProgressDialog progress, Runnable runnable) {
        DialogUtils2.dismiss(progress);
        if (runnable != null) runnable.run();
    }

    /**
     * Migrates the local database first, then the central one, with the same schema and listener.
     * With force, each migrator's prepare runs before its migrate. An exception in the local step
     * leaves the method before the central database is touched.
     */
    private void migrateDatabases(SyncSchema schema, boolean force) throws Exception {
        logLine("ARRANQUE: Migrando BD Local...");
        progress.notify("", "", "", "Migrando BD Local...");
        DbMigrator localMigrator = new DbMigrator(schema, config.getLocalDataSource(), progress);
        if (force)
            localMigrator.prepare();
        localMigrator.migrate();

        logLine("ARRANQUE: Migrando BD Central...");
        progress.notify("", "", "", "Migrando BD Central...");
        DbMigrator remoteMigrator = new DbMigrator(schema, config.getRemoteDataSource(), progress);
        if (force)
            remoteMigrator.prepare();
        remoteMigrator.migrate();
    }

    /**
     * Synchronized on this instance. Acts only when enforce is true or no live thread exists; a
     * live thread with enforce false leaves everything as it is, restartRequested included. A
     * pending restart is then consumed and a new SyncRunnable started with warmRestart; with none
     * pending, the thread reference and the running flag are cleared.
     */
    final synchronized void startSyncThread(boolean enforce) {
        if (enforce || syncThread == null || !syncThread.isAlive()) {
            if (!restartRequested) {
                syncThread = null;
                running = false;
            } else {
                restartRequested = false;
                syncThread = new Thread(new SyncRunnable(this, warmRestart));
                syncThread.start();
            }
        }
    }

    /**
     * Runs runnable directly on the caller when sync is not running; otherwise posts it to the
     * main looper wrapped in MainThreadRunnable.
     */
    public static void runOnMainThread(Runnable runnable) {
        if (!isRunning()) {
            if (runnable != null) runnable.run();
        } else {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new MainThreadRunnable(runnable));
        }
    }

    /**
     * Blocks until the current sync thread ends. If the waiting thread is interrupted, the
     * exception is swallowed and the stop request and join are repeated, so the method returns
     * only once the thread has finished; with no thread it returns at once.
     */
    public void stopSyncAndWait() {
        Thread thread = syncThread;
        while (true) {
            if (thread == null) {
                break;
            }

            restartRequested = false;
            MainService.requestStop(thread);
            try {
                thread.join();
                break;
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * Sends the message both to the UI, through postMessage, and to the progress listener as an
     * error.
     */
    void reportMessage(String message, boolean toast, boolean dialog) {
        postMessage(message, toast, dialog);
        progress.error(message);
    }

    /**
     * Linear scan of the installed applications, fetched with no flags; true on the first exact
     * package-name match.
     */
    public boolean isPackageInstalled(String packagename) {
        PackageManager pm = getPackageManager();
        boolean installed = false;
        List<ApplicationInfo> list = pm.getInstalledApplications(0);
        for(ApplicationInfo i : list) {
            if(i.packageName.equals(packagename)) {
                installed = true;
                break;
            }
        }
        return installed;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        if (!configLoaded) {
            config = AppSettings.load();
            configLoaded = true;
        }
    }

    @Override
    public void onDestroy() {
        // Stopping first waits until the sync thread has ended and closed its connections, which
        // blocks the thread running onDestroy until then.
        stopSyncAndWait();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, as Android passes when restarting a sticky service, counts as neither
        // interrupt nor warm restart.
        boolean interrupt = intent != null && intent.getBooleanExtra("interrupt", false);
        boolean warm = intent != null && intent.getBooleanExtra("warmRestart", false);

        String channelId = "dbsync";
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        NotificationChannel notificationChannel = null;
        // Notification channels exist only from Android 8.0 (API 26). The low-importance channel
        // has no lights, vibration or sound.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationChannel = new NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_LOW);
            notificationChannel.enableLights(false);
            notificationChannel.enableVibration(false);
            notificationChannel.setSound(null, null);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        Notification notification = new NotificationCompat.Builder(this, channelId)
                .setOngoing(true)
                .setContentTitle("Sincronizador BD")
                .setContentText("Sincronizador activado")
                .setSmallIcon(R.drawable.ic_more_vert_white_24dp)
                .build();

        // Entering the foreground before the early returns means every path, including those that
        // stop at once, has posted the notification.
        startForeground(1, notification);

        // In standalone mode or with permissions still pending the service stops now; START_STICKY
        // is still returned, as on every path.
        if (AppFlags.standaloneMode || CheckPermissionsActivity.hasPendingPermissions()) {
            stopSelf();
            return Service.START_STICKY;
        }

        // Refuses to run while the separately installed sync app with this package name is
        // present.
        if (isPackageInstalled("com.bratatix.dbsync")) {
            AlertDialogUtils.showMessageNoContext("Debe desinstalar la aplicación SINC CENTRAL, ya viene incluida en el propio TPV.");
            stopSelf();
            return Service.START_STICKY;
        }

        // warmup is false only when interrupt, warm and recovering are all true, as for an
        // interrupting warm restart while the upload loop runs; any other combination passes true.
        start3(interrupt, !interrupt || !warm || !recovering);

        return Service.START_STICKY;
    }

    /**
     * Every startup and error line is written at error level to the dbsync file logger.
     */
    static void logLine(String line) {
        log.error(line);
    }

    /**
     * Records the warm flag and a pending restart, optionally asks the current thread to stop,
     * then lets startSyncThread decide. If the old thread is still alive, no new thread starts
     * here and restartRequested stays true for a later startSyncThread call.
     */
    public void start3(boolean interrupt, boolean warmup) {
        warmRestart = warmup;
        restartRequested = true;
        if (interrupt) {
            Thread thread = syncThread;
            if (thread != null) MainService.requestStop(thread);
        }
        startSyncThread(false);
    }

    /**
     * Each call must follow a matching acquireBusy; isBusy reports busy only for counts above
     * zero.
     */
    public static void releaseBusy() {
        busyCount.getAndDecrement();
    }

    public static void acquireBusy() {
        busyCount.getAndIncrement();
    }

    /**
     * Checked only at the start of runSync, so becoming busy later does not pause a running loop.
     */
    public static boolean isBusy() {
        return busyCount.get() > 0;
    }

    public static boolean isRunning() {
        return running;
    }

    /**
     * Target of the delayed retry in postMessage; it calls back into postMessage, which checks the
     * front activity again.
     */
    private void postMessageOnUi(final String message, final boolean toast, final boolean dialog) {
        postMessage(message, toast, dialog);
    }

    /**
     * Logs the full settings to ErrorLog, then accepts them only if the local server, database,
     * user and installKey are non-empty, salePointId and checkInterval are above zero, and
     * syncInterval, rangeFrom and rangeTo are zero or more. Example: syncInterval 0 passes and
     * means no wait between passes, while checkInterval 0 fails. The local password is not
     * checked.
     */
    boolean isConfigValid() {
        ErrorLog.write(config.toString());

        // servidor local
        if (config.localDbServer.isEmpty()) {
            return false;
        }

        // base de datos local
        if (config.localDbDatabase.isEmpty()) {
            return false;
        }

        // usuario local
        if (config.localDbUser.isEmpty()) {
            return false;
        }

        // clave de sincronizador
        if (config.installKey.isEmpty()) {
            return false;
        }

        if (config.salePointId <= 0) {
            return false;
        }

        if (config.syncInterval < 0) {
            return false;
        }

        // comprobaciones
        if (config.checkInterval <= 0) {
            return false;
        }

        if (config.rangeFrom < 0) {
            return false;
        }

        if (config.rangeTo < 0) {
            return false;
        }

        return true;
    }

    /**
     * Turns a pending stop into an InterruptedException, which the outer catch in runSync turns
     * into leaving the main loop.
     */
    private void checkInterrupted() throws InterruptedException {
        if (isStopRequested(Thread.currentThread()))
            throw new InterruptedException();
    }

    /**
     * Runs on the sync thread until a stop is requested. recreate asks for a column comparison and
     * migration when a pass starts up; failures set it so later passes check the schema again.
     * Early returns call stopSelf after a restore, when sync is disabled or busy, or when the
     * settings are invalid.
     */
    public void runSync(boolean recreate) throws InterruptedException {
        SyncSchema syncSchema;
        TableRegistry tableRegistry;
        boolean forceMigration = false;

        // comprobar si es restauración
        File localRestoreLockFile = new File(Environment.getExternalStorageDirectory(), "tpv/_sinc/restore.lock");
        // A restore.lock file under tpv/_sinc in external storage switches sync off and saves
        // that, so it stays off after restarts.
        if (localRestoreLockFile.exists()) {
            reportMessage("Desactivado por restauracion de copia de TPV.", true, false);

            // desactivar sincronizador
            config.syncEnabled = false;
            config.save();

            // parar servicio
            stopSelf();
            return;
        }

        if (!config.syncEnabled || isBusy()) {
            progress.notify("", "", "", "Inactivo.");
            stopSelf();
            return;
        }

        if (disableIfInvalid()) {
            stopSelf();
            return;
        }

        progress.notify("", "", "", "Iniciando...");

        resetConfigIfEmpty();

        // Schema and table registry are read once and reused on every reconnect.
        syncSchema = config.getSchema();
        tableRegistry = config.getTableRegistry();

        // Each pass opens both connections, configures them and starts syncing. However a pass
        // ends, its finally closes both connections, and the loop condition then checks the stop
        // request again.
        MAIN_LOOP:
        for(; !isStopRequested(Thread.currentThread()); ) {
            // reset status
            pendientes.setStatusColor(Color.RED);

            DbConnection localConnection = null;
            DbConnection remoteConnection = null;
            try {
                logLine("ARRANQUE: Conectando a base de datos local...");
                localConnection =
                        config.getLocalDataSource().getConnection().unwrap(DbConnection.class);

                // connectionData, when present, is parsed with a fingerprint computed from the
                // license serial; fields that differ overwrite and save the local settings. The
                // local connection for this pass was opened before this update. A parse failure
                // keeps the old values.
                if (config.connectionData != null && !config.connectionData.isEmpty()) {
                    // recuperar datos de conexión
                    try {
                        logLine("ARRANQUE: Recuperando datos de conexion...");
                        ConnectionInfo connectionInfo = new ConnectionInfoBuilder().parse(config.connectionData, Fingerprint.computeFor(LicenseFlags.current.getSerial()));
                        if (!config.localDbServer.equals(connectionInfo.server) || !config.localDbDatabase.equals(connectionInfo.database) ||
                                !config.localDbUser.equals(connectionInfo.user) || !config.localDbPass.equals(connectionInfo.password)) {
                            // actualizar datos de conexión
                            config.localDbServer = connectionInfo.server;
                            config.localDbDatabase = connectionInfo.database;
                            config.localDbUser = connectionInfo.user;
                            config.localDbPass = connectionInfo.password;
                            config.save();
                            logLine("ARRANQUE: Actualizados datos de conexion!");
                        }
                    } catch (Exception ex) {
                        // keep the previous connection data, but log the failure
                        logLine("Error recuperando datos de conexion, usando datos anteriores: " + Log.getStackTraceString(ex));
                    }
                }

                logLine("ARRANQUE: Conectando a base de datos remota...");
                remoteConnection =
                        config.getRemoteDataSource().getConnection().unwrap(DbConnection.class);

                // isolation level
                localConnection.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);
                // Startup, column updates and migration run with a network timeout of 28000000.
                // Before the loop they switch to localTimeout and remoteTimeout. The
                // statement timeout 20 * 60 * 1000 is 1200000 ms, or 20 minutes.
                localConnection.unwrap(ConnectionImpl.class).setNetworkTimeout(new LocalStartupTimeoutHandler(this), 28000000);
                localConnection.unwrap(DbConnection.class).setStatementTimeout(20 * 60 * 1000);
                // Lock waits of 30000 ms during startup; they rise to 90000 ms once the upload
                // loop is configured.
                localConnection.unwrap(DbConnection.class).setLockTimeout(30000);
                remoteConnection.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);
                remoteConnection.unwrap(ConnectionImpl.class).setNetworkTimeout(new RemoteStartupTimeoutHandler(this), 28000000);
                remoteConnection.unwrap(DbConnection.class).setStatementTimeout(20 * 60 * 1000);
                remoteConnection.unwrap(DbConnection.class).setLockTimeout(30000);

                // Stop requests are polled between startup steps, since a single step may run up
                // to the 20-minute statement timeout.
                checkInterrupted();
                // orange while starting up
                pendientes.setStatusColor(0xFFFFAA00);

                logLine("ARRANQUE: Inicializando servicio de sincronizacion...");
                progress.notify("", "", "", "Inicializando servicio de sincronizacion...");
                // The sync is limited to this sale point, runs periodic checks only when enabled
                // with checkInterval, and scheduled checks over rangeFrom to rangeTo; downloads
                // and uploads can each be switched off.
                final DbSlaveSync sync = new DbSlaveSync(syncSchema, tableRegistry, config.syncMode);
                sync.setPuntoventaFilter(true, config.salePointId);
                sync.setPeriodicCheck(config.checksEnabled, config.checkInterval);
                sync.setScheduledCheck(true, config.rangeFrom, config.rangeTo);
                sync.setDownloadsDisabled(config.downloadsDisabled);
                sync.setUploadsDisabled(config.uploadsDisabled);

                // PointOfSaleSync gets both connections and becomes the sync's filter; the shared
                // listener receives the sync's events.
                final PointOfSaleSync pointOfSaleSync = new PointOfSaleSync(sync, tableRegistry, localConnection, remoteConnection, config.salePointId);
                sync.setFilter(pointOfSaleSync);
                sync.setListener(progress);

                checkInterrupted();
                sync.configureConnections(localConnection, remoteConnection);

                // migración
                checkInterrupted();
                if (recreate) {
                    logLine("ARRANQUE: Comprobando columnas...");
                    progress.notify("", "", "", "Comprobando columnas...");

                    // The right side holds the difference text, empty when the columns match; the
                    // left side says whether running with that difference is acceptable.
                    Pair<Boolean, String> columnsResult = sync.compareColumns();
                    if (!columnsResult.getRight().isEmpty()) {
                        final SlaveSyncManager localSyncManager = new SlaveSyncManager(syncSchema, localConnection, config.installKey);
                        SlaveSyncManager remoteSyncManager = new SlaveSyncManager(syncSchema, remoteConnection, config.installKey);

                        // The local side is checked first: if it needs a schema sync against the
                        // central database, local tables change. Only otherwise may the central
                        // tables change to match local. The sin_ventas registry option is passed
                        // in both cases.
                        if (localSyncManager.isSchemaSyncNeeded(remoteConnection)) {
                            logLine("ARRANQUE: Actualizando columnas automaticamente (cambiando local) por diferencia:\n" + columnsResult.getRight());
                            progress.notify("", "", "", "Actualizando columnas (cambiando local)...");
                            localSyncManager.syncSchemaTables(remoteConnection, tableRegistry.getOptions().contains("sin_ventas"));
                            migrateDatabases(syncSchema, forceMigration);
                        } else if (remoteSyncManager.isSchemaSyncNeeded(localConnection)) {
                            logLine("ARRANQUE: Actualizando columnas automaticamente (cambiando central) por diferencia:\n" + columnsResult.getRight());
                            progress.notify("", "", "", "Actualizando columnas (cambiando Central)...");
                            remoteSyncManager.syncSchemaTables(localConnection, tableRegistry.getOptions().contains("sin_ventas"));
                            migrateDatabases(syncSchema, forceMigration);
                        } else {
                            if (columnsResult.getLeft()) {
                                logLine("ADVERTENCIA: Iniciando con columnas distintas (no critico):\n" + columnsResult.getRight());
                            } else {
                                // Blocking mismatch: the toast appears only on the first report,
                                // then the thread waits 900000 ms (15 min) and starts a new pass.
                                // The finally closes both connections, and recreate stays true, so
                                // the columns are compared again.
                                reportMessage("AVISO: Debido a la diferencia de versiones entre esta maquina y la maquina central/remota no se puede sincronizar. Por favor, actualice ambas maquinas a la misma versión.", !versionWarned, false);
                                versionWarned = true;
                                logLine(columnsResult.getRight());
                                Thread.sleep(15 * 60 * 1000);
                                continue MAIN_LOOP;
                            }
                        }
                    }
                }

                checkInterrupted();

                // forceMigration applies to one migration only and is cleared after it.
                if (recreate) {
                    migrateDatabases(syncSchema, forceMigration);
                    forceMigration = false;
                }

                checkInterrupted();
                // From here the per-mode timeouts apply, and lock waits rise to 90000 ms for the
                // long-running loop.
                localConnection.unwrap(ConnectionImpl.class).setNetworkTimeout(new LocalSyncTimeoutHandler(this), localTimeout);
                localConnection.unwrap(DbConnection.class).setStatementTimeout(20 * 60 * 1000);
                localConnection.unwrap(DbConnection.class).setLockTimeout(90000);
                remoteConnection.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);
                remoteConnection.unwrap(ConnectionImpl.class).setNetworkTimeout(new RemoteSyncTimeoutHandler(this), remoteTimeout);
                remoteConnection.unwrap(DbConnection.class).setStatementTimeout(20 * 60 * 1000);
                remoteConnection.unwrap(DbConnection.class).setLockTimeout(90000);
                // Each openSyncRecord failure has its own remedy: ConfigException registers this
                // installKey again and retries; RecordNotReadyException applies a central
                // ConnectionSchema and retries; StorageException turns sync off for good and ends
                // the process. A failure in a retry goes to the outer catch.
                try {
                    sync.openSyncRecord("DBSync Android", config.installKey);
                } catch (ConfigException cex) {
                    // reiniciar el registro y volver a registrar
                    sync.registerSlave(config.installKey);
                    sync.openSyncRecord("DBSync Android", config.installKey);
                } catch (RecordNotReadyException rex) {
                    // obtener un esquema de conexión remota
                    ConnectionSchema connectionSchema = ConnectionSchema.forConnection(remoteConnection, config.installKey);

                    // migrar
                    new SlaveSyncManager(syncSchema, localConnection, config.installKey);
                    remoteConnection.setAutoCommit(false);
                    remoteConnection.setAutoCommit(true);
                    connectionSchema.setVerbose(false);
                    connectionSchema.apply(remoteConnection);

                    // ahora recuperar
                    sync.openSyncRecord("DBSync Android", config.installKey);
                } catch (StorageException sex) {
                    // desactivar sincronizador
                    config.syncEnabled = false;
                    config.save();

                    // parar servicio
                    stopSelf();
                    // exit(0) ends the whole app process, not only the service.
                    Runtime.getRuntime().exit(0);
                }

                // Only tables present in both databases are synced; a table found on one side only
                // is left out of the allowed set.
                List<String> localTables = MySqlDbUtils.listTableNames(localConnection);
                Set<String> tablesToHandle = new HashSet<>(localTables);
                List<String> remoteTables = MySqlDbUtils.listTableNames(remoteConnection);
                Set<String> remoteSetTables = new HashSet<>(remoteTables);
                tablesToHandle.retainAll(remoteSetTables);
                sync.setFilterTables(true);
                sync.setAllowedTables(tablesToHandle);
                checkInterrupted();
                logLine("ARRANQUE: Iniciando bucle principal");
                // Marks the upload loop as active for onStartCommand; the finally resets it
                // however the loop ends.
                recovering = true;
                try {
                    // syncError counts consecutive failures; each successful pass resets it to
                    // zero.
                    for(int syncError = 0; ; ) {
                        try {
                            progress.status("Sincronizando...");
                            // When uploadAll returns true, the next pass starts at once. A false
                            // return means there was nothing more to do, so the status turns green
                            // and the thread waits syncInterval (zero means no wait).
                            if (!sync.uploadAll()) {
                                pendientes.setStatusColor(Color.GREEN);
                                progress.status("Esperando...");
                                Thread.sleep(config.syncInterval);
                            }
                            syncError = 0;
                        } catch (InterruptedException ex) {
                            // A stop request propagates so the outer catch ends runSync's loop.
                            throw ex;
                        } catch (com.mysql.jdbc.exceptions.MySQLNonTransientConnectionException | MySQLNonTransientConnectionException | CommunicationsException | com.mysql.jdbc.exceptions.jdbc4.CommunicationsException ex) {
                            // Lost-connection errors skip the retry counter and go straight to the
                            // outer catch, which reconnects on the next pass.
                            throw ex;
                        } catch (StorageException sex) {
                            // desactivar sincronizador
                            config.syncEnabled = false;
                            config.save();

                            // parar servicio
                            stopSelf();
                            Runtime.getRuntime().exit(0);
                            break;
                        } catch (ConfigException cex) {
                            break;
                        } catch (RecordNotReadyException rex) {
                            break;
                        } catch (Exception ex) {
                            // The fifth consecutive failure (syncError 5 > 4) is rethrown, so the
                            // outer catch reconnects with recreate set.
                            syncError++;
                            if (syncError > 4) {
                                throw ex;
                            }
                            String msg = "";
                            try {
                                // If the profiler's last exception is this one, catalog@host of
                                // its connection is put before the message; any error while
                                // reading it is ignored.
                                if(ex == QueryProfiler.getLastException()) {
                                    DbConnection conn = QueryProfiler.getLastConnection();
                                    if(conn != null) {
                                        msg = String.format(Locale.US, "%s@%s", conn.getCatalog(), conn.unwrap(ConnectionImpl.class).getHost()) + " ";
                                    }
                                }
                            } catch (Exception ex2) {
                                // ignore
                            }
                            reportMessage("ERROR: " + msg + ex.getClass().getName() + ": " + ex.getMessage() + " ('" + sync.statusScope + "', '" + sync.schema + "', '" + sync.statusTable + "', '" + sync.statusOperation + "')", false,false);
                            logLine("ERROR: " + msg + ex.getClass().getName() + ": " + ex.getMessage() + " ('" + sync.statusScope + "', '" + sync.schema + "', '" + sync.statusTable + "', '" + sync.statusOperation + "')" + "\n\n" + Log.getStackTraceString(ex));

                            // Waits 4000 ms, then rolls back both connections before trying again
                            // on the same connections.
                            Thread.sleep(4000);
                            MySqlDbUtils.rollbackAndRelease(localConnection);
                            MySqlDbUtils.rollbackAndRelease(remoteConnection);
                            // A missing __dbsync_uuid_for_id_cabecera or __dbsync_uuid_for_puesto
                            // column drops the stored instrumentation_version on both sides and
                            // sets forced migration; both flags are read only when a later pass
                            // starts up.
                            if (ex.getMessage() != null && ex.getMessage().contains("Unknown column") &&
                                    ex.getMessage().contains("__dbsync_uuid_for_id_cabecera")) {
                                // reload with force and deactivate instrumentation such that next time
                                // it gets reapplied
                                try {
                                    MySqlDbUtils.executeSql(localConnection, "DELETE FROM dbsync_config WHERE `key` = 'instrumentation_version'");
                                    MySqlDbUtils.executeSql(remoteConnection, "DELETE FROM dbsync_config WHERE `key` = 'instrumentation_version'");
                                } catch (Exception ex2) {
                                    // ignore
                                }
                                forceMigration = true;
                                recreate = true;
                            }
                            if (ex.getMessage() != null && ex.getMessage().contains("Unknown column") &&
                                    ex.getMessage().contains("__dbsync_uuid_for_puesto")) {
                                // reload with force and deactivate instrumentation such that next time
                                // it gets reapplied
                                try {
                                    MySqlDbUtils.executeSql(localConnection, "DELETE FROM dbsync_config WHERE `key` = 'instrumentation_version'");
                                    MySqlDbUtils.executeSql(remoteConnection, "DELETE FROM dbsync_config WHERE `key` = 'instrumentation_version'");
                                } catch (Exception ex2) {
                                    // ignore
                                }
                                forceMigration = true;
                                recreate = true;
                            }
                            // If either connection has closed, the loop ends and the next pass
                            // reconnects; otherwise the retry goes on with the same connections.
                            if (localConnection.isClosed() || remoteConnection.isClosed()) {
                                break;
                            }
                        }
                    }
                } finally {
                    recovering = false;
                }
            } catch (InterruptedException ex) {
                // A stop request during startup or syncing ends runSync after the finally closes
                // both connections.
                break;
            } catch (Exception ex) {
                // Any other startup or loop failure is reported and followed by a 4000 ms pause;
                // recreate makes the next pass compare columns and migrate again. An interrupt
                // during that pause leaves runSync by exception and skips the final status.
                String msg = "";
                try {
                    if (ex == QueryProfiler.getLastException()) {
                        DbConnection conn = QueryProfiler.getLastConnection();
                        if(conn != null) msg = String.format(Locale.US, "%s@%s", conn.getCatalog(), conn.unwrap(ConnectionImpl.class).getHost()) + " ";
                    }
                } catch (Exception ex2) {
                    // ignore
                }
                reportMessage("ERROR: " + msg + ex.getClass().getName() + ": " + ex.getMessage(), false, false);
                logLine("ERROR: " + msg + ex.getClass().getName() + ": " + ex.getMessage() + "\n\n" + Log.getStackTraceString(ex));
                Thread.sleep(4000);
                recreate = true;
            } finally {
                // closeQuietly ignores null and close errors, so a pass that failed before
                // connecting still goes on to the next pass.
                DbUtils.closeQuietly(localConnection);
                DbUtils.closeQuietly(remoteConnection);
            }
        }

        // Reached when the loop ends on a stop request without an exception leaving runSync.
        progress.notify("", "", "", "Inactivo.");
    }
}
