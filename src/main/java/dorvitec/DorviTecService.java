package dorvitec;

import android.content.Context;

import com.bratatix.tpvand2.LicenseFlags;
import com.bratatix.tpvand2.Tpvand2Application;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.dbutils.DbUtils;

import app.core.UiThread;
import app.db.retry.DbConnection;
import app.exception.ConfigException;
import app.exception.RecordNotReadyException;
import app.exception.StorageException;
import app.log.FileLogger;
import app.model.ConnectionSettings;
import app.mysqlutil.MySqlDbUtils;
import config.MySqlDataSource;
import dbsync.DbMigrator;
import dbsync.DbSlaveSync;
import dbsync.model.ConnectionSchema;
import dbsync.model.SyncSchema;
import dbsync.model.TableRegistry;

/**
 * The PDA's link to its server database when it works on a local copy ("sin conexion"). In
 * install mode it only reports that the local copy awaits its install; otherwise it checks the
 * server link and, behind the sync module's licence, syncs the local copy with the server
 * database (the remote database settings) in cycles: the accounts through AccountSync, the other
 * tables of the PDA profile through DbSlaveSync with DatabaseSyncHook.
 */
public class DorviTecService {
    public static final FileLogger LOG = FileLogger.getInstance("dorvitec");
    /** Time between two checks of the server link. */
    static final int PING_INTERVAL_MILLIS = 5000;
    /** Sync profile of the PDA: its accounts (p1011997, p2011997) are hidden from DbSlaveSync. */
    static final String PROFILE = "pda";
    static final List<String> ACCOUNT_TABLES = Arrays.asList("p2011997", "p1011997");
    final Context context;
    final boolean installMode;
    final SyncStateListener listener;
    volatile boolean running = true;
    private SyncState pingState;
    private Thread mainThread;

    public DorviTecService(Context context, boolean installMode, SyncStateListener listener) {
        this.context = context;
        this.installMode = installMode;
        this.listener = listener;
    }

    /**
     * True when the PDA works on its own database (127.0.0.1) and reaches the server through a PDA
     * server host other than itself.
     */
    public static boolean isLocalhostRedirect() {
        return !ConnectionSettings.pdaServerHost.isEmpty()
                && !ConnectionSettings.pdaServerHost.equals("127.0.0.1")
                && ConnectionSettings.mysqlHost.equals("127.0.0.1");
    }

    public void start() {
        mainThread = new Thread(new MainLoopTask(this), "dorvitec");
        mainThread.setUncaughtExceptionHandler(new MainThreadCrashHandler(this));
        mainThread.start();
    }

    public void stop() {
        running = false;
        if (mainThread != null) mainThread.interrupt();
    }

    void mainLoop() {
        UiThread.run(listener::onStarted);
        if (installMode) {
            UiThread.run(() -> listener.onStateChanged(SyncState.AWAITING_INSTALL));
            return;
        }
        Thread ping = new Thread(new PingLoopTask(this), "dorvitec-ping");
        ping.setUncaughtExceptionHandler(new PingThreadCrashHandler(this));
        ping.start();
        try {
            syncLoop();
        } catch (InterruptedException e) {
            // stopped
        }
    }

    private void report(SyncState state) {
        UiThread.run(() -> listener.onStateChanged(state));
    }

    /** Reports a state that ends the sync. */
    private void fatal(SyncState state, Exception e) {
        LOG.error("Sincronizacion detenida: " + state, e);
        running = false;
        report(state);
    }

    /**
     * Connects both databases, registers this PDA (by its machine id) as a slave of the server on
     * its first start, and runs cycles until stopped; a cycle with work is followed at once by
     * another. A lost connection reconnects after PING_INTERVAL_MILLIS.
     */
    void syncLoop() throws InterruptedException {
        while (running) {
            if (!LicenseFlags.syncModule) {
                LOG.info("Su licencia no incluye el modulo de sincronizador");
                running = false;
                report(SyncState.BLOCKED_BY_LICENSING);
                return;
            }
            DbConnection local = null;
            DbConnection remote = null;
            try {
                report(SyncState.LOGGING_IN);
                SyncSchema schema = SyncSchema.load();
                SyncEventLogger events = new SyncEventLogger(this);
                MySqlDataSource localDb = new MySqlDataSource(ConnectionSettings.mysqlHost + ":" + ConnectionSettings.mysqlPort,
                        ConnectionSettings.mysqlDbName, ConnectionSettings.mysqlUser, ConnectionSettings.mysqlPassword);
                MySqlDataSource serverDb = new MySqlDataSource(ConnectionSettings.remoteDbHost + ":" + ConnectionSettings.remoteDbPort,
                        ConnectionSettings.remoteDbName, ConnectionSettings.remoteDbUser, ConnectionSettings.remoteDbPassword);
                new DbMigrator(schema, localDb, events).migrate();
                new DbMigrator(schema, serverDb, events).migrate();
                local = localDb.getConnection().unwrap(DbConnection.class);
                remote = serverDb.getConnection().unwrap(DbConnection.class);
                local.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);
                remote.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);

                DbSlaveSync sync = new DbSlaveSync(schema, TableRegistry.forProfile(PROFILE), 1);
                sync.setFilter(new DatabaseSyncHook(this, sync, local, remote));
                sync.setListener(events);
                sync.configureConnections(local, remote);
                String key = Tpvand2Application.getMachineId();
                ConnectionSchema slave;
                try {
                    slave = sync.openSyncRecord("DorviTec", key);
                } catch (ConfigException e) {
                    sync.registerSlave(key);
                    slave = sync.openSyncRecord("DorviTec", key);
                }
                report(SyncState.SYNCING_AFTER_CONNECT);
                while (running) {
                    boolean more = syncAccounts(sync, local, remote, slave.getUploaderId());
                    more |= sync.uploadAll();
                    report(SyncState.CONNECTED);
                    if (!more) Thread.sleep(PING_INTERVAL_MILLIS);
                }
            } catch (TooManyRowsException e) {
                fatal(SyncState.FATAL_TOO_MANY_ROWS, e);
            } catch (ConfigException e) {
                fatal(SyncState.FATAL_NOT_REGISTERED, e);
            } catch (RecordNotReadyException e) {
                fatal(SyncState.FATAL_DESYNCED, e);
            } catch (StorageException e) {
                fatal(SyncState.FATAL_SHUTDOWN, e);
            } catch (SQLException | RuntimeException e) {
                LOG.error("Error sincronizando con el servidor", e);
                report(SyncState.DISCONNECTED);
                Thread.sleep(PING_INTERVAL_MILLIS);
            } finally {
                DbUtils.closeQuietly(local);
                DbUtils.closeQuietly(remote);
            }
        }
    }

    /**
     * One pass of the accounts: the changed rows of both sides are stamped for the sync, then
     * AccountSync runs as one transaction on each side. Returns true when another pass should
     * follow at once.
     */
    private boolean syncAccounts(DbSlaveSync sync, DbConnection local, DbConnection remote, int uploaderId) throws SQLException, InterruptedException {
        sync.preprocessRows(local, ACCOUNT_TABLES);
        sync.preprocessRows(remote, ACCOUNT_TABLES);
        UploadedAccountIds uploaded = new UploadedAccountIds();
        local.setAutoCommit(false);
        remote.setAutoCommit(false);
        try {
            boolean more = AccountSync.syncAccounts(sync, local, remote, uploaderId, uploaded);
            local.commit();
            remote.commit();
            if (!uploaded.isEmpty()) LOG.info("Cuentas subidas al servidor con numeros " + uploaded);
            return more;
        } catch (SyncRetryException e) {
            // both connections are already committed or rolled back
            return true;
        } catch (SQLException | RuntimeException | InterruptedException e) {
            local.rollback();
            remote.rollback();
            throw e;
        } finally {
            local.setAutoCommit(true);
            remote.setAutoCommit(true);
        }
    }

    /**
     * Checks the server database every PING_INTERVAL_MILLIS until stopped, and reports each change
     * between CONNECTED and DISCONNECTED.
     */
    void pingLoop() {
        while (running) {
            Connection c = null;
            SyncState state;
            try {
                c = MySqlDbUtils.openConnection(ConnectionSettings.pdaServerHost + ":" + ConnectionSettings.mysqlPort,
                        ConnectionSettings.mysqlDbName, ConnectionSettings.getUser(), ConnectionSettings.getPassword());
                state = MySqlDbUtils.isConnectionValid(c, PING_INTERVAL_MILLIS) ? SyncState.CONNECTED : SyncState.DISCONNECTED;
            } catch (SQLException e) {
                state = SyncState.DISCONNECTED;
            } finally {
                DbUtils.closeQuietly(c);
            }
            if (state != pingState) {
                pingState = state;
                LOG.info("Servidor PDA: " + state);
                report(state);
            }
            try {
                Thread.sleep(PING_INTERVAL_MILLIS);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** A crash of one of the service's threads stops the service. */
    void onUncaughtException(Thread thread, Throwable ex) {
        LOG.error("Error en hilo " + thread.getName(), ex);
        running = false;
        report(SyncState.FATAL_SHUTDOWN);
    }
}
