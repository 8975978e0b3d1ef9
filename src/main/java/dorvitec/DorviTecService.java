package dorvitec;

import android.content.Context;

import java.sql.Connection;
import java.sql.SQLException;

import org.apache.commons.dbutils.DbUtils;

import app.core.UiThread;
import app.log.FileLogger;
import app.model.ConnectionSettings;
import app.mysqlutil.MySqlDbUtils;

/**
 * The PDA's link to its server database when it works on a local copy ("sin conexion"). Only the
 * part that the launch settings and the PDA install use is here: the redirect rule and the start,
 * which in install mode reports that the local copy awaits its install.
 */
public class DorviTecService {
    public static final FileLogger LOG = FileLogger.getInstance("dorvitec");
    /** Time between two checks of the server link. */
    static final int PING_INTERVAL_MILLIS = 5000;
    final Context context;
    final boolean installMode;
    final SyncStateListener listener;
    volatile boolean running = true;
    private SyncState pingState;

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
        new Thread(new SyncStartTask(this)).start();
    }

    void mainLoop() {
        UiThread.run(listener::onStarted);
        if (installMode) {
            UiThread.run(() -> listener.onStateChanged(SyncState.AWAITING_INSTALL));
            return;
        }
        Thread ping = new Thread(new SyncRunTask(this), "dorvitec-ping");
        ping.setUncaughtExceptionHandler(new ThreadCrashHandler(this));
        ping.start();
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
                final SyncState reported = state;
                LOG.info("Servidor PDA: " + reported);
                UiThread.run(() -> listener.onStateChanged(reported));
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
        UiThread.run(() -> listener.onStateChanged(SyncState.FATAL_SHUTDOWN));
    }
}
