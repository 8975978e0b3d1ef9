package app.log;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts this logger's uncompressed files, "name.HH-mm-ss.log".
 */
class LogFileNameFilter implements FilenameFilter {

    final FileLogger logger;

    LogFileNameFilter(FileLogger logger) {
        this.logger = logger;
    }

    @Override
    public boolean accept(File dir, String name) {
        return name.startsWith(logger.name + ".") && name.endsWith(".log");
    }
}
