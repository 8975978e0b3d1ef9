package engine;

import app.log.FileLogger;
import dbsync.SyncListener;

/**
 * The listener of the background sync (MainService): writes what the sync does to the "dbsync"
 * log. Nobody is there to confirm a large transfer, so no row count is refused.
 */
public class DefaultSyncListener implements SyncListener {
    private static final FileLogger LOG = FileLogger.getInstanceWithLevel("dbsync", -2);

    @Override
    public void notify(String command, String target, String message, String value) {
        StringBuilder line = new StringBuilder();
        for (String part : new String[] {command, target, message, value}) {
            if (part != null && !part.isEmpty()) {
                if (line.length() > 0) line.append(" | ");
                line.append(part);
            }
        }
        LOG.debug(line.toString());
    }

    @Override
    public void onEnd() {
    }

    @Override
    public void status(String message) {
        LOG.info(message);
    }

    @Override
    public void error(String message) {
        LOG.error(message);
    }

    @Override
    public void checkRowLimit(boolean canConfirm, boolean upload, boolean isPartialDownload, String table, int rows) {
    }
}
