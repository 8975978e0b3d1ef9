package app.log;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts the yyyy-MM-dd directories of the logs root. For compression only the days up to the
 * given date count, so a directory dated in the future is left alone.
 */
class DateFileFilter implements FilenameFilter {

    final FileLogger logger;
    final boolean forCompression;
    final String date;

    DateFileFilter(FileLogger logger, boolean forCompression, String date) {
        this.logger = logger;
        this.forCompression = forCompression;
        this.date = date;
    }

    @Override
    public boolean accept(File dir, String name) {
        if (!FileLogger.datePattern.matcher(name).matches()) return false;
        return !forCompression || name.compareTo(date) <= 0;
    }
}
