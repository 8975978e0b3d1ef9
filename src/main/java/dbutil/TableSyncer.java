package dbutil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import org.apache.commons.dbutils.DbUtils;
import org.apache.commons.lang3.tuple.Pair;

import app.mysqlutil.MySqlDbUtils;

/**
 * Whole-table work done in batches along the (numeric) primary key, so a long copy or update
 * can report progress, pause between batches and resume from the last key done.
 */
public class TableSyncer {

    /** The generated columns of table (lower case), which take no values: copies leave them out. */
    public static Set<String> generatedColumns(Connection connection, String table) throws SQLException {
        Set<String> generated = new HashSet<>();
        try (PreparedStatement ps = connection.prepareStatement("SELECT column_name FROM information_schema.columns WHERE table_schema = DATABASE() AND table_name = ? AND extra LIKE '%GENERATED%' AND extra NOT LIKE '%DEFAULT!_GENERATED%' ESCAPE '!'")) {
            ps.setString(1, table);
            try (ResultSet g = ps.executeQuery()) { while (g.next()) generated.add(g.getString(1).toLowerCase()); }
        }
        return generated;
    }

    /** Progress of a batch run: all rows of the run and the rows done so far. */
    public interface Progress {
        void onProgress(long total, long done);
    }

    /** Saved position of a copy: the rows done and the last primary key copied. */
    public interface Checkpoint {
        void onCheckpoint(long done, long lastKey);
    }

    /**
     * Copies the rows of table matching where from source into the same table of destination,
     * in pk order from startKey on (all rows with startKey 0), batchSize rows a batch. Each batch
     * is read while the previous one is written through executor. Rows already there are
     * replaced, so a copy resumed from a checkpoint repeats no work wrongly.
     */
    public static void copyTable(ExecutorService executor, Connection destination, Connection source, String table, String pk,
                                 long startKey, int batchSize, int pauseMillis, String where, Progress progress, Checkpoint checkpoint)
            throws SQLException, InterruptedException {
        String qt = "`" + table + "`", qpk = "`" + pk + "`";
        String cond = (where == null || where.isEmpty() ? "1=1" : where);
        long total = count(source, "SELECT COUNT(*) FROM " + qt + " WHERE " + cond);
        long done = startKey > 0 ? count(source, "SELECT COUNT(*) FROM " + qt + " WHERE (" + cond + ") AND " + qpk + " < " + startKey) : 0;
        long lastKey = startKey - 1;
        boolean first = startKey <= 0;
        // Generated columns take no values: they stay out of the copy.
        Set<String> generated = generatedColumns(source, table);
        Future<?> pending = null;
        while (true) {
            List<Object[]> rows = new ArrayList<>();
            List<String> columns = new ArrayList<>();
            Statement st = source.createStatement();
            ResultSet rs = null;
            try {
                rs = st.executeQuery("SELECT * FROM " + qt + " WHERE (" + cond + ")" + (first ? "" : " AND " + qpk + " > " + lastKey)
                        + " ORDER BY " + qpk + " LIMIT " + batchSize);
                ResultSetMetaData md = rs.getMetaData();
                List<Integer> read = new ArrayList<>();
                for (int i = 1; i <= md.getColumnCount(); i++) {
                    if (generated.contains(md.getColumnLabel(i).toLowerCase())) continue;
                    columns.add(md.getColumnLabel(i));
                    read.add(i);
                }
                while (rs.next()) {
                    Object[] row = new Object[columns.size()];
                    for (int i = 0; i < row.length; i++) row[i] = rs.getObject(read.get(i));
                    rows.add(row);
                    lastKey = rs.getLong(pk);
                }
            } finally {
                DbUtils.closeQuietly(rs);
                DbUtils.closeQuietly(st);
            }
            waitFor(pending);
            if (rows.isEmpty()) break;
            first = false;
            final long batchLastKey = lastKey, batchDone = done + rows.size();
            done = batchDone;
            pending = executor.submit(() -> {
                insertRows(destination, qt, columns, rows);
                if (progress != null) progress.onProgress(total, batchDone);
                if (checkpoint != null) checkpoint.onCheckpoint(batchDone, batchLastKey);
                return null;
            });
            if (pauseMillis > 0) Thread.sleep(pauseMillis);
        }
    }

    private static void waitFor(Future<?> pending) throws SQLException, InterruptedException {
        if (pending == null) return;
        try {
            pending.get();
        } catch (ExecutionException e) {
            if (e.getCause() instanceof SQLException) throw (SQLException) e.getCause();
            throw new RuntimeException(e.getCause());
        }
    }

    private static void insertRows(Connection destination, String qt, List<String> columns, List<Object[]> rows) throws SQLException {
        StringBuilder sql = new StringBuilder("REPLACE INTO ").append(qt).append(" (");
        StringBuilder marks = new StringBuilder();
        for (int i = 0; i < columns.size(); i++) {
            sql.append(i > 0 ? "," : "").append('`').append(columns.get(i)).append('`');
            marks.append(i > 0 ? ",?" : "?");
        }
        sql.append(") VALUES (").append(marks).append(')');
        PreparedStatement ps = destination.prepareStatement(sql.toString());
        try {
            for (Object[] row : rows) {
                for (int i = 0; i < row.length; i++) ps.setObject(i + 1, row[i]);
                ps.addBatch();
            }
            ps.executeBatch();
        } finally {
            DbUtils.closeQuietly(ps);
        }
    }

    /**
     * Sets columns to SQL expressions (left: column, right: expression) on every row of table
     * (quoted name) matching where (all rows when null), batchSize rows a batch in pk order.
     */
    public static void updateColumns(Connection connection, String table, String pk, String where, List<Pair<String, String>> sets,
                                     int batchSize, int pauseMillis, Progress progress) throws SQLException, InterruptedException {
        String cond = where == null || where.isEmpty() ? "1=1" : where;
        StringBuilder set = new StringBuilder();
        for (Pair<String, String> p : sets) {
            set.append(set.length() > 0 ? ", " : "").append('`').append(p.getLeft()).append("` = ").append(p.getRight());
        }
        long total = count(connection, "SELECT COUNT(*) FROM " + table + " WHERE " + cond);
        long done = 0;
        String lastKey = null;
        while (done < total) {
            // the last key of the next batch
            String key = null;
            Statement st = connection.createStatement();
            ResultSet rs = null;
            int n = 0;
            try {
                rs = st.executeQuery("SELECT " + pk + " FROM " + table + " WHERE (" + cond + ")" + (lastKey == null ? "" : " AND " + pk + " > " + lastKey)
                        + " ORDER BY " + pk + " LIMIT " + batchSize);
                while (rs.next()) {
                    key = rs.getString(1);
                    n++;
                }
            } finally {
                DbUtils.closeQuietly(rs);
                DbUtils.closeQuietly(st);
            }
            if (n == 0) break;
            String quotedKey = "'" + key.replace("'", "''") + "'";
            MySqlDbUtils.executeSql(connection, "UPDATE " + table + " SET " + set + " WHERE (" + cond + ")"
                    + (lastKey == null ? "" : " AND " + pk + " > " + lastKey) + " AND " + pk + " <= " + quotedKey);
            lastKey = quotedKey;
            done += n;
            if (progress != null) progress.onProgress(total, done);
            if (pauseMillis > 0) Thread.sleep(pauseMillis);
        }
    }

    private static long count(Connection connection, String sql) throws SQLException {
        Statement st = connection.createStatement();
        ResultSet rs = null;
        try {
            rs = st.executeQuery(sql);
            return rs.next() ? rs.getLong(1) : 0;
        } finally {
            DbUtils.closeQuietly(rs);
            DbUtils.closeQuietly(st);
        }
    }
}
