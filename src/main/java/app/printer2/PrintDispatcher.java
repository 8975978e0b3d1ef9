package app.printer2;

import android.os.Handler;
import android.os.Looper;

/** Runs the printer's result notifications on the main thread. */
public class PrintDispatcher {
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void post(Runnable task) {
        handler.post(task);
    }
}
