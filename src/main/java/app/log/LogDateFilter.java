package app.log;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts the yyyy-MM-dd directories older than the given date: the candidates for removal.
 */
class LogDateFilter implements FilenameFilter {

    final FileLogger logger;
    final String date;

    LogDateFilter(FileLogger logger, String date) {
        this.logger = logger;
        this.date = date;
    }

    @Override
    public boolean accept(File dir, String name) {
        return FileLogger.datePattern.matcher(name).matches() && name.compareTo(date) < 0;
    }
}
