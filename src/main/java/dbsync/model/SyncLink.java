package dbsync.model;

import java.util.HashSet;
import java.util.Set;

/**
 * How one table is synced in a profile: directions, deletions, and the point-of-sale columns
 * that pick the rows of one sale point (primary/secondary hold its id, multi a comma list of ids).
 */
public class SyncLink {
    boolean download = true;
    boolean upload = true;
    boolean downloadDeletions = true;
    boolean uploadDeletions = true;
    boolean hidden;
    boolean incremental = true;
    boolean tracked = true;
    boolean masterFiltered;
    String primaryPuntoventaColumn;
    String secondaryPuntoventaColumn;
    String extraPuntoventaColumn;
    String multiPuntoventaColumn;
    Set<String> excludedColumns = new HashSet<>();

    public boolean isDownload() {
        return download;
    }

    public boolean isDownloadEnabled() {
        return download;
    }

    public boolean isUpload() {
        return upload;
    }

    public boolean isUploadEnabled() {
        return upload;
    }

    public boolean isDownloadDeletions() {
        return downloadDeletions;
    }

    public boolean isUploadDeletions() {
        return uploadDeletions;
    }

    public boolean isHidden() {
        return hidden;
    }

    public boolean isIncremental() {
        return incremental;
    }

    public boolean isTracked() {
        return tracked;
    }

    public boolean isMasterFiltered() {
        return masterFiltered;
    }

    public String getPrimaryPuntoventaColumn() {
        return primaryPuntoventaColumn;
    }

    public String getSecondaryPuntoventaColumn() {
        return secondaryPuntoventaColumn;
    }

    public String getExtraPuntoventaColumn() {
        return extraPuntoventaColumn;
    }

    public String getMultiPuntoventaColumn() {
        return multiPuntoventaColumn;
    }

    /** Columns, in lower case, that this table never syncs. */
    public Set<String> getExcludedColumns() {
        return excludedColumns;
    }
}
