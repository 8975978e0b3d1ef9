package app.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

import java.util.function.Consumer;

import app.core.UiThread;

/** Dialogos de progreso: mostrar, cambiar el mensaje y cerrar desde cualquier hilo. */
public class DialogUtils2 {

    /** Muestra un dialogo de progreso indeterminado que no se puede cancelar. */
    public static ProgressDialog show(Context context, String message) {
        // A dialog needs a looper: from a background thread it is made on the UI thread.
        if (!UiThread.isUiThread()) {
            ProgressDialog[] made = {null};
            UiThread.runAndWait(() -> made[0] = show(context, message));
            return made[0];
        }
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        UiThread.runOnUi(dialog::show);
        return dialog;
    }

    public static ProgressDialog showProgress(Context context, String message) {
        return show(context, message);
    }

    /** Muestra el dialogo y ejecuta la tarea en otro hilo; la tarea lo cierra al acabar. */
    public static ProgressDialog showProgress(Context context, String message, Consumer<ProgressDialog> task) {
        ProgressDialog dialog = show(context, message);
        new Thread(() -> task.accept(dialog)).start();
        return dialog;
    }

    public static void setMessage(ProgressDialog dialog, String message) {
        if (dialog != null) {
            UiThread.runOnUi(() -> dialog.setMessage(message));
        }
    }

    public static void dismiss(Dialog dialog) {
        UiThread.runOnUi(() -> DialogUtils.dismissSafely(dialog));
    }

    public static void dismissProgress(Dialog dialog) {
        dismiss(dialog);
    }

    public static void dismissDialog(Dialog dialog) {
        dismiss(dialog);
    }
}
