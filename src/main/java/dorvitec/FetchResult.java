package dorvitec;

import dbsync.SyncCursor;

import java.util.List;

/**
 * What AccountSync.fetchChangedAccounts found on the server: the changed account ids and the next
 * cursor of each table.
 */
class FetchResult {
    List<Integer> accountIds;
    SyncCursor p1Cursor;
    SyncCursor p2Cursor;
}
