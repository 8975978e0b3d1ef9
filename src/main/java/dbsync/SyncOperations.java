/*
 * Declares the hooks a point-of-sale or other adapter supplies to a table sync: rewriting download
 * selects, choosing which columns are enabled, and acting before and after jobs, each table and
 * the whole sync.
 */
package dbsync;

import java.sql.SQLException;

public interface SyncOperations {
    String modifyDownloadSelectStatement(String tableName, String sql) throws SQLException;

    Boolean beforeJobExecute(String tableName) throws SQLException;

    void afterJobExecute(String tableName);

    void afterSyncCompleted(boolean completed, boolean aborted) throws SQLException;

    Boolean isColumnEnabled(String tableName, String columnName);

    void beforeSyncStarted() throws SQLException;

    void afterTableSync(String tableName) throws SQLException;

}
