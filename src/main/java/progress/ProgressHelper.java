package progress;

import android.app.Activity;
import android.app.ProgressDialog;
import android.util.Log;

import app.core.UiThread;
import app.ui.ActivityUtils;
import app.ui.DialogUtils;

/**
 * Un unico dialogo de espera para toda la aplicacion, mostrado sobre la actividad en primer plano.
 * Se puede llamar desde cualquier hilo.
 */
public class ProgressHelper {

    public static final ProgressHelper instance = new ProgressHelper();

    private static ProgressDialog dialog;
    // Cuenta las peticiones de mostrar; un hide() anula los show() con retardo pendientes.
    private static int generation;
    private static String message = "";

    public static void initialize() {
        UiThread.ensureInitialized();
    }

    public static void prepare() {
        initialize();
    }

    public static boolean isAvailable() {
        return UiThread.getApp() != null;
    }

    public static void show() {
        show(0, message);
    }

    public static void show(String text) {
        show(0, text);
    }

    /** Muestra el dialogo pasados delayMs milisegundos, si antes no se ha llamado a hide(). */
    public static void show(int delayMs, String text) {
        final int gen;
        synchronized (ProgressHelper.class) {
            gen = ++generation;
            message = text == null ? "" : text;
        }
        Runnable r = () -> showNow(gen);
        if (delayMs > 0) {
            UiThread.postDelayed(delayMs, r);
        } else {
            UiThread.runOnUi(r);
        }
    }

    private static void showNow(int gen) {
        if (gen != generation) {
            return;
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.setMessage(message);
            return;
        }
        Activity a = UiThread.currentActivity();
        if (ActivityUtils.isActivityClosed(a)) {
            return;
        }
        dialog = new ProgressDialog(a);
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        dialog.setMessage(message);
        dialog.show();
    }

    public static void hide() {
        synchronized (ProgressHelper.class) {
            generation++;
        }
        UiThread.runOnUi(() -> {
            DialogUtils.dismissSafely(dialog);
            dialog = null;
        });
    }

    public static void begin() {
        show(0, "Por favor espere...");
    }

    public static void end() {
        hide();
    }

    /** Anota el paso y lo muestra en el dialogo si esta visible. */
    public static void log(String text) {
        Log.i("ProgressHelper", text);
        UiThread.runOnUi(() -> {
            if (dialog != null && dialog.isShowing()) {
                dialog.setMessage(text);
            }
        });
    }
}
