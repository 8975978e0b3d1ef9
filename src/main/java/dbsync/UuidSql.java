package dbsync;

import app.ui.SqlUtils;

/**
 * SQL for the __dbsync_uuid of a row: a random UUID joined to the row's key, so that the same row
 * is recognised on master and slave whatever key each side gives it.
 */
public class UuidSql {
    public static String expression(String table, String primaryKey) {
        return "CONCAT(UUID(), '-', " + SqlUtils.quoteIdentifier(table) + "." + SqlUtils.quoteIdentifier(primaryKey) + ")";
    }

    public static String uuidExpression(String table, String primaryKey) {
        return expression(table, primaryKey);
    }
}
