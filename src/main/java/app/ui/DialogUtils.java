/*
 * Dismisses dialogs and checks their visibility without letting a closed host activity or a thrown
 * exception reach the caller.
 */
package app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogUtils {
    public static void dismissSafely(Dialog dialog)
    {
        if(dialog == null) {
            return;
        }
        Context context = dialog.getContext();
        try {
            // Non-Activity contexts are dismissed directly; an Activity context is dismissed only
            // when ActivityUtils does not report it closed, and any throwable is swallowed.
            if (!(context instanceof Activity) || !ActivityUtils.isContextClosed(context)) {
                dialog.dismiss();
            }
        }
        catch (Throwable t)
        {

        }
    }

    public static void dismissInterfaceSafely(DialogInterface dialog)
    {
        if(dialog == null) {
            return;
        }
        // Real Dialogs get the context check; other DialogInterface implementations are dismissed
        // directly, also swallowing throwables.
        if(dialog instanceof Dialog)
            dismissSafely((Dialog)dialog);
        else {
            try {
                dialog.dismiss();
            }
            catch (Throwable t)
            {

            }
        }
    }

    public static boolean isDialogShowing(Dialog dialog)
    {
        // A null dialog throws inside the try and so reports false, as does a closed activity.
        try {
            Context context = dialog.getContext();
            if (context instanceof Activity && ActivityUtils.isContextClosed(context)) {
                return false;
            }
            return dialog.isShowing();
        } catch (Throwable t) {
            return false;
        }
    }
}
