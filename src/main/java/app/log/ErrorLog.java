package app.log;

import java.util.Locale;

/**
 * The app's general log, called statically from everywhere. Every message goes through one
 * FileLogger named "app": to logcat at once and, once AppInfo knows the files directory, to the
 * day's log file.
 */
public class ErrorLog {

    static final FileLogger LOG = FileLogger.getInstanceWithLevel("app", -1);

    private static String format(String format, Object... args) {
        return String.format(Locale.US, format, args);
    }

    public static void debug(String msg) {
        LOG.debug(msg);
    }

    public static void d(String msg) {
        LOG.debug(msg);
    }

    public static void info(String msg) {
        LOG.info(msg);
    }

    public static void infoFormat(String format, Object... args) {
        LOG.infoFormat(format, args);
    }

    public static void i(String format, Object... args) {
        LOG.info(format(format, args));
    }

    public static void l(String msg) {
        LOG.info(msg);
    }

    public static void log(String msg) {
        LOG.info(msg);
    }

    public static void log(String msg, Throwable exception) {
        LOG.error(msg, exception);
    }

    /**
     * A message and its details, such as a stack trace, as one record.
     */
    public static void write(String msg, String details) {
        LOG.error(msg + "\n" + details);
    }

    public static void write(String msg) {
        LOG.info(msg);
    }

    public static void warn(String msg) {
        LOG.warn(msg);
    }

    public static void warn(String format, Object... args) {
        LOG.warn(format(format, args));
    }

    public static void warning(String msg) {
        LOG.warn(msg);
    }

    public static void error(String msg) {
        LOG.error(msg);
    }

    public static void error(String msg, Throwable exception) {
        LOG.error(msg, exception);
    }

    public static void error(String format, Object... args) {
        LOG.error(format(format, args));
    }

    public static void e(String msg, Throwable exception) {
        LOG.error(msg, exception);
    }

    public static void logError(String msg, Throwable exception) {
        LOG.error(msg, exception);
    }

    public static void logException(String msg, Throwable exception) {
        LOG.error(msg, exception);
    }
}
