package app.log;

import android.util.Log;

import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * Flushes the open file of every logger.
 */
class FlushTask implements Runnable {

    @Override
    public void run() {
        synchronized (FileLogger.instances) {
            for (WeakReference<FileLogger> ref : FileLogger.instances) {
                FileLogger logger = ref.get();
                if (logger == null || logger.stream == null) continue;
                try {
                    logger.stream.flush();
                } catch (IOException e) {
                    Log.e("ALOG", "Cannot flush stream (1): " + Log.getStackTraceString(e));
                }
            }
        }
    }
}
