package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

public class ActivityUtils {

    /** true si la actividad ya no puede mostrar nada (terminando o destruida). */
    public static boolean isActivityClosed(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    /** Busca la actividad detras del contexto; un contexto sin actividad no se considera cerrado. */
    public static boolean isContextClosed(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return isActivityClosed((Activity) context);
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return false;
    }
}
