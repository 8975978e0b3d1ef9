package db;

import app.ui.SqlUtils;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLRecoverableException;
import java.sql.SQLTransientException;
import java.sql.Statement;
import java.sql.Time;
import java.util.Date;

import org.apache.commons.dbutils.DbUtils;

import com.mysql.jdbc.MysqlErrorNumbers;
import com.mysql.jdbc.exceptions.jdbc4.CommunicationsException;
import com.mysql.jdbc.exceptions.jdbc4.MySQLNonTransientConnectionException;
import org.apache.commons.lang3.time.FastDateFormat;

/**
 * JDBC helpers: SQL literals (through SqlUtils), LIKE patterns, generated keys, and closing or
 * rolling back without throwing.
 */
public class ConnectionUtils {

    public static final FastDateFormat dateFormat = SqlUtils.dateFormat;
    public static final FastDateFormat dateTimeFormat = SqlUtils.dateTimeFormat;

    public static String quote(String value) {
        return SqlUtils.quote(value);
    }

    public static String quote(Object value) {
        return SqlUtils.quote(value);
    }

    public static String sqlQuote(String value) {
        return SqlUtils.quote(value);
    }

    public static String quoteString(String value) {
        return SqlUtils.quote(value);
    }

    public static String toSqlString(String value) {
        return SqlUtils.quote(value);
    }

    public static String escapeValue(String value) {
        return SqlUtils.quote(value);
    }

    public static String quoteInteger(Integer value) {
        return SqlUtils.quoteInt(value);
    }

    public static String quoteBoolean(Boolean value) {
        return value == null ? "NULL" : (value ? "1" : "0");
    }

    public static String quoteDate(Date date) {
        return SqlUtils.formatDate(date);
    }

    public static String toSqlDateTime(Date date) {
        return SqlUtils.formatDate(date);
    }

    public static String toSqlDateTime(Date date, String time) {
        return SqlUtils.dateTimeLiteral(date, time);
    }

    public static String formatSqlDate(Date date) {
        return SqlUtils.formatDate(date);
    }

    public static String toSqlBlob(byte[] data) {
        return SqlUtils.toHexLiteral(data);
    }

    public static String quoteName(String name) {
        return SqlUtils.quoteIdentifier(name);
    }

    public static String escapeName(String name) {
        return SqlUtils.quoteIdentifier(name);
    }

    public static String escapeKey(String name) {
        return SqlUtils.quoteIdentifier(name);
    }

    /**
     * Escapes the LIKE wildcards % and _ and the escape character itself, so the text matches
     * literally inside a pattern: "50%" gives "50\%". The result still needs quoting.
     */
    public static String escape(String value) {
        if (value == null) return "";
        return value.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_");
    }

    public static String escapeLike(String value) {
        return escape(value);
    }

    public static String escapeLikeValue(String value) {
        return escape(value);
    }

    public static void appendString(StringBuilder sb, String value) {
        SqlUtils.appendString(sb, value);
    }

    public static void appendInt(StringBuilder sb, Integer value) {
        sb.append(value == null ? "NULL" : value.toString());
    }

    public static void appendLong(StringBuilder sb, Long value) {
        sb.append(value == null ? "NULL" : value.toString());
    }

    public static void appendFloat(StringBuilder sb, Float value) {
        sb.append(value == null ? "NULL" : SqlUtils.formatNumber(value.doubleValue()));
    }

    public static void appendDouble(StringBuilder sb, Double value) {
        sb.append(value == null ? "NULL" : SqlUtils.formatNumber(value));
    }

    public static void appendBytes(StringBuilder sb, byte[] value) {
        SqlUtils.appendBytes(sb, value);
    }

    public static void appendDate(StringBuilder sb, Date value) {
        sb.append(SqlUtils.formatDate(value));
    }

    public static void appendSqlDate(StringBuilder sb, java.sql.Date value) {
        sb.append(SqlUtils.dateLiteral(value));
    }

    public static void appendTime(StringBuilder sb, Time value) {
        sb.append(value == null ? "NULL" : SqlUtils.quote(SqlUtils.timeFormat.format(value)));
    }

    public static void execute(Connection connection, String sql) throws SQLException {
        Statement statement = connection.createStatement();
        try {
            statement.execute(sql);
        } finally {
            DbUtils.closeQuietly(statement);
        }
    }

    /**
     * The first generated key of the last statement run with RETURN_GENERATED_KEYS, or 0 when
     * there is none.
     */
    public static int generatedKey(Statement statement) throws SQLException {
        ResultSet keys = statement.getGeneratedKeys();
        try {
            return keys.next() ? keys.getInt(1) : 0;
        } finally {
            keys.close();
        }
    }

    public static int getGeneratedKey(Statement statement) throws SQLException {
        return generatedKey(statement);
    }

    public static int getGeneratedId(Statement statement) throws SQLException {
        return generatedKey(statement);
    }

    public static int lastInsertId(Statement statement) throws SQLException {
        return generatedKey(statement);
    }

    /**
     * The same test as MySqlDbUtils.isConnectionError: a lost or refused connection, or any
     * SQLState of class 08.
     */
    public static boolean isConnectionError(Throwable e) {
        if (e instanceof CommunicationsException || e instanceof MySQLNonTransientConnectionException) return true;
        if (e instanceof SQLException) {
            String state = ((SQLException) e).getSQLState();
            return state != null && state.startsWith("08");
        }
        return false;
    }

    /**
     * Errors worth retrying: lost connections, deadlocks (1213) and lock wait timeouts (1205).
     */
    public static boolean isRecoverable(SQLException e) {
        if (e instanceof SQLTransientException || e instanceof SQLRecoverableException) return true;
        if (e.getErrorCode() == MysqlErrorNumbers.ER_LOCK_DEADLOCK || e.getErrorCode() == MysqlErrorNumbers.ER_LOCK_WAIT_TIMEOUT) return true;
        String state = e.getSQLState();
        if (state != null && state.startsWith("40")) return true;
        return isConnectionError(e);
    }

    /**
     * Null counts as closed, and so does a connection that can't answer.
     */
    public static boolean isClosed(Connection connection) {
        if (connection == null) return true;
        try {
            return connection.isClosed();
        } catch (SQLException e) {
            return true;
        }
    }

    public static void close(AutoCloseable closeable) {
        closeQuietly(closeable);
    }

    public static void closeQuietly(AutoCloseable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (Exception ignored) {
        }
    }

    public static void rollback(Connection connection) {
        DbUtils.rollbackQuietly(connection);
    }

    public static void rollbackQuietly(Connection connection) {
        DbUtils.rollbackQuietly(connection);
    }

    /**
     * Rolls back the work of a transaction opened by turning autocommit off.
     */
    public static void abort(Connection connection) {
        DbUtils.rollbackQuietly(connection);
    }

    /**
     * Turns autocommit back on, which commits whatever the transaction still holds.
     */
    public static void endTransaction(Connection connection) {
        if (connection == null) return;
        try {
            connection.setAutoCommit(true);
        } catch (SQLException ignored) {
        }
    }
}
