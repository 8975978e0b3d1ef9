package callback;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Names under which a backup zip keeps the checksum of its MySQL dump.
 */
public class BackupChecksumEntries {
    public static final Set<String> mysqlChecksumEntryNames =
            Collections.unmodifiableSet(new HashSet<>(Arrays.asList("mysql.sha256")));
}
