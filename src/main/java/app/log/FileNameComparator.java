package app.log;

import java.util.Comparator;

/**
 * Orders log file names by name with any ".zip" ending ignored, so a compressed file keeps its
 * place among the plain ones.
 */
class FileNameComparator implements Comparator<String> {

    final FileLogger logger;

    FileNameComparator(FileLogger logger) {
        this.logger = logger;
    }

    private static String base(String name) {
        return name.endsWith(".zip") ? name.substring(0, name.length() - 4) : name;
    }

    @Override
    public int compare(String a, String b) {
        return base(a).compareTo(base(b));
    }
}
