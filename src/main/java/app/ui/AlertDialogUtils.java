/*
 * Shows modal messages, warnings, errors and yes/no confirmations, and turns their button presses
 * into Runnable callbacks. Every public wrapper ends in showConfirmDialog. With a usable context
 * it posts a ConfirmDialogRunnable. When the context is null, an Application or a closed Activity,
 * it launches a ShimActivity instead, re-enters itself with that activity as context, and finishes
 * the activity once yes or no has run. The static pendingActions map lets the reflective host
 * dialog in showNativeDialog receive callbacks as string ids, which takeAction later exchanges
 * back for the Runnable. confirmBlocking turns this callback style into a blocking boolean for
 * background threads.
 */
package app.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import androidx.appcompat.view.ContextThemeWrapper;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import app.core.UiThread;
import app.log.ErrorLog;
import com.bratatix.loomis.R;
import app.util.SemaphoreUtils;

import zutils.android.activities.ShimActivity;

import static android.os.Build.VERSION.SDK_INT;
import static android.os.Build.VERSION_CODES.LOLLIPOP;

/** Utilidades para envolver la desagradable interfaz del platanico AlertDialog */
public class AlertDialogUtils {

    /**
     * Callbacks waiting to be claimed by id; registerAction adds them and takeAction removes them,
     * so each entry is handed out at most once.
     */
    private static final Map<String, Runnable> pendingActions = new HashMap<>();

    /**
     * Logs at error level with the stack when a throwable is given, otherwise at debug level, then
     * shows the text as an error dialog with onClose as its only button action.
     */
    public static void showErrorDialog(Context context, String title, Throwable e, Runnable onClose) {
        if(e != null)
            ErrorLog.e(title, e);
        else
            ErrorLog.d(title);
        // A title that already ends in a blank line gets only e.toString() appended; otherwise a
        // colon and a blank line are inserted, e.g. "Save failed" with IOException("disk") gives
        // "Save failed:\n\njava.io.IOException: disk".
        String errorMsg = title +
                (e != null ?
                        (title.endsWith("\n\n") ? e.toString() : ":\n\n" + e.toString()) :
                        "");
        showErrorWithAction(context, errorMsg, onClose);
    }

    /**
     * The finally block finishes the shim activity even when yesAction throws, so a failing
     * callback cannot leave the empty host activity open; on API 21+ finishAndRemoveTask also
     * drops its task from the recent-apps list.
     */
    private static void runYesAndFinish(Runnable yesAction, ShimActivity activityToClose) {
        try {
            if (yesAction != null) {
                yesAction.run();
            }
        } finally {
            if (SDK_INT >= LOLLIPOP) {
                activityToClose.finishAndRemoveTask();
            } else {
                activityToClose.finish();
            }
        }
    }

    /**
     * Mirror of runYesAndFinish for the negative button, with the same finish-even-on-failure
     * behaviour.
     */
    private static void runNoAndFinish(Runnable noAction, ShimActivity activityToClose) {
        try {
            if (noAction != null) {
                noAction.run();
            }
        } finally {
            if (SDK_INT >= LOLLIPOP) {
                activityToClose.finishAndRemoveTask();
            } else {
                activityToClose.finish();
            }
        }
    }

    /**
     * The one-element array is the result slot shared with confirmBlocking; it is written before
     * release, so the waiting thread sees the answer once it acquires the permit.
     */
    private static void setYesResult(boolean[] result, java.util.concurrent.Semaphore semaphore) {
        result[0] = true;
        semaphore.release();
    }

    private static void setNoResult(boolean[] result, java.util.concurrent.Semaphore semaphore) {
        result[0] = false;
        semaphore.release();
    }

    /**
     * Random UUID keys let several dialogs have callbacks pending at once without colliding, and
     * they are plain strings, so they fit in a Bundle.
     */
    public static String registerAction(Runnable action) {
        String id = UUID.randomUUID().toString();
        pendingActions.put(id, action);
        return id;
    }

    public static void showConfirmDialog(
            Context context0,
            String title,
            String message,
            boolean allowNo,
            Runnable yesAction,
            Runnable noAction,
            boolean isError,
            Runnable checkboxAction
    ) {
        // An Activity that ActivityUtils reports as closed is treated exactly like having no
        // context, so it falls through to the ShimActivity path below.
        Context context = context0;
        boolean activityClosed = context0 instanceof Activity && ActivityUtils.isActivityClosed((Activity)context0);
        if (activityClosed) {
            context = null;
        }
        if (context != null) {
            // An Application context is also sent to the ShimActivity path, since an AlertDialog
            // window needs an Activity-backed context.
            if (!(context instanceof Application)) {
                // With a usable context the dialog is built by ConfirmDialogRunnable and scheduled
                // through UiThread.runOnUiThread; the return keeps the ShimActivity fallback from
                // also firing.
                UiThread.runOnUiThread(new ConfirmDialogRunnable(
                    title,
                    message,
                    allowNo,
                    context,
                    yesAction,
                    noAction,
                    isError,
                    checkboxAction
                ));
                return;
            }
        }
        // Fallback: ShimActivity.launch hands back an activity, and showConfirmOnActivity calls
        // this method again with it, which then takes the branch above.
        ShimActivity.launch(activityToClose -> showConfirmOnActivity(title, message, allowNo, yesAction, noAction, isError, checkboxAction, activityToClose));
    }

    // This function MUST NOT run in the UI Thread
    public static boolean confirmBlocking(String message) {
        // Waiting on the semaphore below would freeze the main looper thread, so the call is
        // rejected up front instead of hanging.
        if (Thread.currentThread().equals(Looper.getMainLooper().getThread())) {
            throw new RuntimeException("confirmWithSemaphore: No se puede usar esta funcion desde el thread principal.");
        }
        // Lambdas cannot assign a captured local, so the answer travels through a one-element
        // array; it stays false until a button callback sets it.
        final boolean[] result = new boolean[]{false};
        // Zero initial permits mean the acquire below cannot pass until setYesResult or
        // setNoResult releases one.
        java.util.concurrent.Semaphore semaphore = new java.util.concurrent.Semaphore(0);
        // No context is passed, so this dialog always goes through the ShimActivity route of
        // showConfirmDialog.
        showConfirmWithActions(
            message,
            () -> setYesResult(result, semaphore),
            () -> setNoResult(result, semaphore)
        );
        SemaphoreUtils.acquire(semaphore);
        return result[0];
    }

    /**
     * Tries a dialog class supplied by the host app, found by name at runtime. It returns false
     * when the class is absent or cannot be built or shown, which tells ConfirmDialogRunnable to
     * fall back to AlertDialog. Callbacks are registered in pendingActions and passed as string
     * ids, since a Bundle cannot carry Runnables.
     */
    static boolean showNativeDialog(
            Context context,
            String title,
            String message,
            boolean allowNo,
            Runnable yesAction,
            Runnable noAction,
            boolean isError,
            Runnable checkboxAction
    ) {
        Class<?> dialogClass = null;
        try {
            dialogClass = Class.forName("com.bratatix.tpvand2.alert_dialog");
        } catch (Exception ignored) {
        }
        // Class.forName failures are swallowed above and leave dialogClass null; absence is a
        // normal outcome here, not an error.
        if (dialogClass == null) {
            return false;
        }
        Bundle args = new Bundle();
        // A null title or message is sent as "", so these keys always hold a non-null string.
        args.putString("titulo", nullToEmpty(title));
        args.putString("texto", nullToEmpty(message));
        args.putBoolean("allow_no", allowNo);
        args.putBoolean("is_error", isError);
        // Each id key is put only when its action exists, so a missing key means no callback was
        // supplied.
        if (yesAction != null) {
            args.putString("action_yes_id", registerAction(yesAction));
        }
        if (noAction != null) {
            args.putString("action_no_id", registerAction(noAction));
        }
        if (checkboxAction != null) {
            args.putString("checkbox", registerAction(checkboxAction));
        }
        try {
            // The class must expose a public (Context, Bundle) constructor and a public
            // no-argument show method; any reflection or invocation failure lands in the catch
            // below.
            Object dialog = dialogClass.getConstructor(Context.class, Bundle.class).newInstance(context, args);
            dialogClass.getMethod("show").invoke(dialog);
            return true;
        } catch (Exception e) {
            ErrorLog.e("No se ha podido usar el alert dialog", e);
            return false;
        }
    }

    /**
     * A null context always routes the dialog through the ShimActivity path in showConfirmDialog.
     */
    public static void showErrorNoContextWithAction(String message, Runnable action) {
        showErrorWithAction(null, message, action);
    }

    public static void showErrorText(String message) {
        showErrorDialog(null, message, null, null);
    }

    public static void showErrorTextThen(String message, Runnable action) {
        showErrorDialog(null, message, null, action);
    }

    public static void showErrorThrowable(String title, Throwable throwable) {
        showErrorDialog(null, title, throwable, null);
    }

    public static void showErrorThrowableThen(String title, Throwable throwable, Runnable onClose) {
        showErrorDialog(null, title, throwable, onClose);
    }

    public static void showWarning(Context ctx, String title) {
        showWarningThen(ctx, title, null);
    }

    public static void showWarningThen(Context ctx, String msg, Runnable onClose) {
        // Warnings use the warning title string and allowNo false, so the AlertDialog fallback
        // offers only an OK button; onClose is passed as the yes action.
        showConfirmWithTitle(ctx, ResourceUtils.getString2(R.string.warningTitle), msg, false, onClose, null);
    }

    public static void showWarningNoContext(String msg) {
        showWarning(null, msg);
    }

    public static void showWarningNoContextThen(String msg, Runnable onClose) {
        showWarningThen(null, msg, onClose);
    }

    private static void showConfirmOnActivity(
            String title,
            String message,
            boolean allowNo,
            Runnable yesAction,
            Runnable noAction,
            boolean isError,
            Runnable checkboxAction,
            ShimActivity activityToClose
    ) {
        // The activity is wrapped in the application context's theme so the dialog is styled like
        // the rest of the app. The yes and no callbacks are wrapped so the shim activity is
        // finished after either one runs, while checkboxAction is passed unwrapped.
        showConfirmDialog(
            new ContextThemeWrapper(activityToClose, UiThread.getContext().getTheme()),
            title,
            message,
            allowNo,
            () -> runYesAndFinish(yesAction, activityToClose),
            () -> runNoAndFinish(noAction, activityToClose),
            isError,
            checkboxAction
        );
    }

    public static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    public static void showMessage(Context ctx, String msg) {
        showMessageThen(ctx, msg, null);
    }

    public static void showMessage(Context ctx, String msg, Runnable onClose) {
        showMessageThen(ctx, msg, onClose);
    }

    public static void showMessageThen(Context ctx, String msg, Runnable onClose) {
        // Same single-button shape as warnings, but under the generic message title.
        showConfirmWithTitle(ctx, ResourceUtils.getString2(R.string.messageTitle), msg, false, onClose, null);
    }

    public static void showMessageNoContext(String msg) {
        showMessage(null, msg);
    }

    public static void showMessageNoContextThen(String msg, Runnable onClose) {
        showMessageThen(null, msg, onClose);
    }

    /**
     * The one string here is the message, shown under the generic message title, with yes running
     * the action and no doing nothing.
     */
    public static void showConfirmThen(Context ctx, String title, Runnable yes) {
        showYesNoDialog(ctx, title, true, yes, null);
    }

    public static void showConfirmWithTitle(Context context, String title, String message, boolean allowNo, Runnable yes, Runnable no) {
        showDialog(context, title, message, allowNo, yes, no, false);
    }

    public static void showDialog(Context context, String title, String message, boolean allowNo, Runnable yesAction, Runnable noAction, boolean isError) {
        showConfirmDialog(context, title, message, allowNo, yesAction, noAction, isError, null);
    }

    public static void showOptionalConfirm(Context ctx, String message, boolean allowNo, Runnable onClose) {
        showConfirmWithTitle(ctx, ResourceUtils.getString2(R.string.messageTitle), message, allowNo, onClose, null);
    }

    public static void showYesNoDialog(Context context, String message, boolean allowNo, Runnable yesAction, Runnable noAction) {
        showConfirmWithTitle(context, ResourceUtils.getString2(R.string.messageTitle), message, allowNo, yesAction, noAction);
    }

    public static void showYesNoNoContext(String msg, Runnable action) {
        showYesNoDialog(null, msg, true, action, null);
    }

    public static void showConfirmWithActions(String message, Runnable yes, Runnable no) {
        showYesNoDialog(null, message, true, yes, no);
    }

    public static void showConfirmWithTitleNoContext(String message, boolean allowNo, Runnable yes, Runnable no) {
        showConfirmWithTitle(null, ResourceUtils.getString2(R.string.messageTitle), message, allowNo, yes, no);
    }

    /**
     * Returns null for an unknown id or one already taken, since remove both looks the id up and
     * deletes it.
     */
    public static Runnable takeAction(String id) {
        return pendingActions.remove(id);
    }

    public static void showTitledMessage(Context ctx, String title, String msg) {
        showTitledMessageThen(ctx, title, msg, null);
    }

    public static void showTitledMessageThen(Context ctx, String title, String msg, Runnable onClose) {
        showTitledMessageThenAction(ctx, title, msg, onClose, null);
    }

    public static void showTitledMessageThenAction(Context ctx, String title, String msg, Runnable onClose, Runnable checkboxAction) {
        // Among the wrapper methods, only this one forwards a checkboxAction; the others pass
        // null.
        showConfirmDialog(ctx, title, msg, false, onClose, null, false, checkboxAction);
    }

    public static void showTitledMessageNoContext(String title, String msg) {
        showTitledMessage(null, title, msg);
    }

    public static void showTitledMessageNoContextThen(String title, String msg, Runnable onClose) {
        showTitledMessageThen(null, title, msg, onClose);
    }

    public static void showErrorMessage(Context ctx, String msg) {
        showErrorWithAction(ctx, msg, null);
    }

    public static void showErrorWithAction(Context ctx, String msg, Runnable onClose) {
        // Errors differ from plain messages only by the error title and isError true, which the
        // host dialog class receives as "is_error".
        showDialog(ctx, ResourceUtils.getString2(R.string.errorTitle), msg, false, onClose, null, true);
    }

    public static void showErrorNoContext(String msg) {
        showErrorMessage(null, msg);
    }
}
