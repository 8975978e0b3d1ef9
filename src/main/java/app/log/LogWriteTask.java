package app.log;

import java.util.Date;

/**
 * One queued message. The time is taken when the message is queued, not when it is written.
 */
class LogWriteTask implements Runnable {

    final FileLogger logger;
    final int level;
    final String message;
    final Date when = new Date();

    LogWriteTask(FileLogger logger, int level, String message) {
        this.logger = logger;
        this.level = level;
        this.message = message;
    }

    @Override
    public void run() {
        logger.logMessage(when, level, message);
    }
}
