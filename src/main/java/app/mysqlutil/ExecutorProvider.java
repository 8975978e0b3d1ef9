package app.mysqlutil;

import android.content.Context;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.dbutils.DbUtils;

import dump.DumpProgressListener;

/**
 * The background executor of table copies, and the dump-style copy of whole tables from one
 * MySQL server to another. copyTables takes mysqldump's options: --no-create-info keeps the
 * destination table (else it is dropped and created again from the source's definition) and
 * --where=COND limits the rows; the rows go with their column names, as --complete-insert
 * writes them. Triggers and routines are never copied.
 */
public class ExecutorProvider {
    private static final int BATCH_ROWS = 500;
    private static ExecutorService executor;

    public static synchronized ExecutorService get() {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        return executor;
    }

    public static void copyTables(Context context, String host, int port, String database, String user, String password,
                                  List<String> tables, List<String> options, DumpProgressListener listener,
                                  String destHost, int destPort, String destDatabase, String destUser, String destPassword,
                                  List<String> destOptions, String destInitSql) throws SQLException {
        String where = null;
        boolean createTables = true;
        if (options != null) {
            for (String option : options) {
                if (option.startsWith("--where=")) where = option.substring("--where=".length());
                if (option.equals("--no-create-info")) createTables = false;
            }
        }
        Connection source = null, dest = null;
        try {
            source = MySqlDbUtils.openConnection(host + ":" + port, database, user, password);
            dest = MySqlDbUtils.openConnection(destHost + ":" + destPort, destDatabase, destUser, destPassword);
            if (destInitSql != null) MySqlDbUtils.executeSql(dest, destInitSql);
            for (String table : tables) {
                if (listener != null) listener.onStart(table);
                if (createTables) {
                    MySqlDbUtils.executeSql(dest, "DROP TABLE IF EXISTS `" + table + "`");
                    MySqlDbUtils.executeSql(dest, MySqlDbUtils.showCreateTable(source, table));
                }
                copyRows(source, dest, table, where, listener);
                if (listener != null) listener.onFinish(table);
            }
        } finally {
            DbUtils.closeQuietly(source);
            DbUtils.closeQuietly(dest);
        }
    }

    private static void copyRows(Connection source, Connection dest, String table, String where, DumpProgressListener listener) throws SQLException {
        Statement st = source.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
        st.setFetchSize(Integer.MIN_VALUE); // streams the rows
        ResultSet rs = null;
        PreparedStatement ps = null;
        try {
            rs = st.executeQuery("SELECT * FROM `" + table + "`" + (where == null ? "" : " WHERE " + where));
            ResultSetMetaData md = rs.getMetaData();
            int n = md.getColumnCount();
            StringBuilder sql = new StringBuilder("INSERT INTO `").append(table).append("` (");
            for (int i = 1; i <= n; i++) sql.append(i > 1 ? "," : "").append('`').append(md.getColumnName(i)).append('`');
            sql.append(") VALUES (");
            for (int i = 1; i <= n; i++) sql.append(i > 1 ? ",?" : "?");
            ps = dest.prepareStatement(sql.append(')').toString());
            long count = 0;
            while (rs.next()) {
                for (int i = 1; i <= n; i++) ps.setObject(i, rs.getObject(i));
                ps.addBatch();
                if (++count % BATCH_ROWS == 0) {
                    ps.executeBatch();
                    if (listener != null) listener.onProgress(table, count);
                }
            }
            ps.executeBatch();
            if (listener != null) listener.onProgress(table, count);
        } finally {
            DbUtils.closeQuietly(ps);
            DbUtils.closeQuietly(rs);
            DbUtils.closeQuietly(st);
        }
    }
}
