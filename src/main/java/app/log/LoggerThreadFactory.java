package app.log;

import java.util.concurrent.ThreadFactory;

/**
 * The one worker thread of all loggers: a daemon, so pending log writes never keep the process
 * alive.
 */
class LoggerThreadFactory implements ThreadFactory {

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, "FileLogger");
        thread.setDaemon(true);
        return thread;
    }
}
