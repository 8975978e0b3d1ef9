package app.log;

import java.lang.ref.WeakReference;

/**
 * Registers a new logger, so getInstance finds it by name from then on.
 */
class LoggerInitTask implements Runnable {

    final FileLogger logger;

    LoggerInitTask(FileLogger logger) {
        this.logger = logger;
    }

    @Override
    public void run() {
        synchronized (FileLogger.instances) {
            FileLogger.instances.add(new WeakReference<>(logger));
        }
    }
}
