package dorvitec;

import android.content.Context;

import app.core.UiThread;
import app.model.ConnectionSettings;

/**
 * The PDA's link to its server database when it works on a local copy ("sin conexion"). Only the
 * part that the launch settings and the PDA install use is here: the redirect rule and the start,
 * which in install mode reports that the local copy awaits its install.
 */
public class DorviTecService {
    final Context context;
    final boolean installMode;
    final SyncStateListener listener;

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
        }
    }
}
