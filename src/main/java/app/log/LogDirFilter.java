package app.log;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts log files (.log or .log.zip) in an app directory: only this logger's own files when
 * ownOnly is set, else those of every logger.
 */
class LogDirFilter implements FilenameFilter {

    final FileLogger logger;
    final boolean ownOnly;

    LogDirFilter(FileLogger logger, boolean ownOnly) {
        this.logger = logger;
        this.ownOnly = ownOnly;
    }

    @Override
    public boolean accept(File dir, String name) {
        if (!FileLogger.logFilePattern.matcher(name).matches()) return false;
        return !ownOnly || name.startsWith(logger.name + ".");
    }
}
