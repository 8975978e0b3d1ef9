package app.db.retry;

import android.util.Log;

import app.ui.SqlUtils;

import com.mysql.jdbc.PreparedStatementHack;
import com.mysql.jdbc.exceptions.MySQLTransactionRollbackException;

import app.log.FileLogger;

import java.lang.ref.WeakReference;
import java.sql.SQLException;
import java.util.Locale;

import org.apache.commons.dbutils.DbUtils;

import db.ResultSetUtils;

import app.util.ObjectUtils2;

/**
 * Provides utility methods for library-wide interaction with the profiler, including
 * logging of queries and errors.
 */
public class QueryProfiler {

    /**
     * Exposes access to the logger that holds query and error logs.
     */
    public static final FileLogger logger = FileLogger.getInstanceWithLevel("JDBC", 0);

    /**
     * If true, log entries will be split across several lines.
     */
    public static boolean multiLine;

    /**
     * If true, error log entries will include table and transaction locking information.
     */
    public static boolean lockDiagnostics;

    /**
     * The threshold (in milliseconds) for categorizing queries as 'slow'. When query times
     * exceed this threshold, they will be logged at a higher level.
     */
    private static int slowQueryThreshold = Integer.MAX_VALUE;

    /**
     * Per-thread settings. A null value means enabled, as read by isErrorLoggingEnabled and
     * isProfilingEnabled.
     */
    private static ThreadLocal<Boolean> errorLoggingEnabled = new ThreadLocal<>();
    private static ThreadLocal<Boolean> profilingEnabled = new ThreadLocal<>();
    private static ThreadLocal<EventListener> queryListener = new ThreadLocal<>();
    private static ThreadLocal<TimedEventListener> timingListener = new ThreadLocal<>();
    private static ThreadLocal<Long> callCount = new ThreadLocal<>();
    static ThreadLocal<Long> lastCallTime = new ThreadLocal<>();

    /**
     * Public per-thread counter; nothing in this class reads or writes it.
     */
    public static ThreadLocal<Integer> pendingCount = new ThreadLocal<>();

    /**
     * Weak references to the last exception and connection on this thread.
     */
    public static ThreadLocal<WeakReference<SQLException>> lastException = new ThreadLocal<>();

    public static ThreadLocal<WeakReference<DbConnection>> lastConnection = new ThreadLocal<>();
    public static ThreadLocal<String> lastQuery = new ThreadLocal<>();

    public static DbConnection wrapConnection(java.sql.Connection raw) {
        return DbConnection.wrap(raw);
    }

    /**
     * Logs a query to the file log.
     *
     * @param conn  The DbConnection that was used to perform the query.
     * @param start Millisecond timestamp of when the query began.
     */
    public static void logQuery(DbConnection conn, long start, StatementWrapper statement, String query) {
        // End time is taken before any log text is built, so the formatting work is not counted in
        // the elapsed time.
        long end = System.currentTimeMillis();

        // Fall back to the SQL held by the statement.
        if (query == null) {
            query = QueryProfiler.extractSql(statement);

        }

        if (isProfilingEnabled()) {
            long elapsed = end - start;

            // The threshold defaults to Integer.MAX_VALUE, so no query counts as slow until
            // setSlowQueryThreshold is called.
            boolean slow = elapsed > slowQueryThreshold;

            // Log every query at level -1 when the logger's level allows it;
            // otherwise only slow queries are logged, at level 0.
            if (logger.getLevel() <= -1 || slow) {
                StringBuilder entry = new StringBuilder();

                if (slow) {
                    entry.append("SLOW   ");
                } else {
                    entry.append("QUERY  ");
                }

                // Connection:
                try {
                    if (multiLine) {
                        entry.append("\n| Connection: ");
                    } else {
                        entry.append(" | ");
                    }
                    // A SQLException here leaves whatever part of the connection text was already
                    // appended, and logging continues.
                    entry.append(conn.delegate.getCatalog());
                    entry.append('@');
                    entry.append(conn.unwrap(com.mysql.jdbc.ConnectionImpl.class).getHost());
                } catch (Exception ignore) {}

                // Thread:
                if (multiLine) {
                    entry.append("\n| Thread: ");
                    entry.append(Thread.currentThread().getName());
                    entry.append(" (");
                    entry.append(Thread.currentThread().getId());
                    entry.append(')');
                } else {
                    entry.append(" | ");
                    entry.append(Thread.currentThread().getId());
                }

                // Elapsed time:
                if (multiLine) {
                    entry.append("\n| Time: ");
                } else {
                    entry.append(" | ");
                }
                // The space flag pads to width 4, so 12 prints as "  12ms" and keeps the columns
                // aligned.
                String time = String.format(Locale.US, "% 4dms", elapsed);
                entry.append(time);
                // Gap since the previous profiled query ended on this thread: -(start - last).
                // With last = 1000 and start = 1250, delta is -250, printed as "(+250ms)" once '-'
                // becomes '+'. With no earlier query, "now" stands in for last, so the gap is
                // about the query's own duration.
                long delta = -(start - ObjectUtils2.defaultIfNull(lastCallTime.get(),
                        System.currentTimeMillis()));
                entry.append(String.format(Locale.US, " | (% 4dms)", delta).replace('-', '+'));

                // Call stack (if multiline):
                if (multiLine) {
                    entry.append("\n| Call stack: ");
                    String stack = Log.getStackTraceString(new Throwable());
                    // Removes the Throwable header, leaving only the stack frames.
                    stack = stack.replaceFirst("java.lang.Throwable", "");
                    entry.append(stack);
                }

                // Statement:
                if (query != null) {
                    if (multiLine) {
                        entry.append("\n| Query:\n");
                    } else {
                        entry.append(" | ");
                    }
                    // Continuation lines of the query are indented by four spaces so they stand
                    // apart from the other log fields.
                    entry.append(query.replaceAll("\n", "\n    "));
                }


                // Slow queries log at level 0 and all others at level -1.
                logger.log2(slow ? 0 : -1, entry.toString());
            }

            // Updated whenever profiling is on, even if the query was not logged, so the next
            // delta measures from the last executed query.
            lastCallTime.set(end);
        }

        // Counted whether or not profiling or logging is enabled.
        callCount.set(ObjectUtils2.defaultIfNull(callCount.get(), 0L) + 1);

        // Notify current query listener:
        TimedEventListener listener = getTimingListener();
        if (listener != null) {
            listener.onTimedEvent(conn, statement, query, end - start);
        }

        // Record the call on the connection:
        if (conn != null) {
            conn.recordQuery(query, end - start, null);
        }
    }

    public static void notifyQueryListener(DbConnection conn, StatementWrapper statement, String query) {
        EventListener listener = getQueryListener();
        if (listener != null) {
            // Fall back to the SQL held by the statement.
            if (query == null) {
                // The statement is inspected only when a listener is set on this thread.
                query = QueryProfiler.extractSql(statement);
            }

            listener.onEvent(conn, statement, query);
        }
    }

    public static DbConnection getLastConnection() {
        WeakReference<DbConnection> ref = lastConnection.get();
        return ref == null ? null : ref.get();
    }

    public static SQLException getLastException() {
        WeakReference<SQLException> ref = lastException.get();
        return ref == null ? null : ref.get();
    }

    private static String extractSql(StatementWrapper statement) {
        if (statement == null) {
            return null;
        }
        String query = null;
        try {
            // Prepared statements render their SQL directly. Plain statements fall through to the
            // batch check below.
            if (statement.isWrapperFor(com.mysql.jdbc.PreparedStatement.class)) {
                com.mysql.jdbc.PreparedStatement preparedStatement = statement.unwrap(
                        com.mysql.jdbc.PreparedStatement.class);
                if (preparedStatement != null) {
                    return PreparedStatementHack.asSql(preparedStatement, true);
                }
            }
            if (statement.isWrapperFor(com.mysql.jdbc.StatementImpl.class)) {
                com.mysql.jdbc.Statement mysqlStatement;
                mysqlStatement = statement.unwrap(
                        com.mysql.jdbc.StatementImpl.class);
                if (mysqlStatement != null) {
                    // Try to infer the SQL from batch queries.
                    boolean noSql = false;
                    StringBuilder builder = new StringBuilder();
                    // The batch is used only if every entry is a String; entries are joined with
                    // ";\n". Any exception here makes the method return null.
                    for (Object o : ((com.mysql.jdbc.StatementImpl) mysqlStatement).getBatchedArgs()) {
                        if (!(o instanceof String)) {
                            noSql = true;
                            break;
                        }
                        if (builder.length() > 0) {
                            // Separate queries with a semicolon.
                            builder.append(";\n");
                        }
                        builder.append(o);
                    }
                    if (!noSql) {
                        query = builder.toString();
                    }
                }
            }
        } catch (Exception ignore) {
        }
        return query;
    }

    public static void logError(DbConnection conn, long start,
                                StatementWrapper statementWrapper, String query, SQLException t) {
        long end = System.currentTimeMillis();

        // Fall back to the SQL held by the statement.
        if (query == null) {
            query = extractSql(statementWrapper);
        }

        // Log the error:
        if (QueryProfiler.isErrorLoggingEnabled()) {

            StringBuilder msg = new StringBuilder();

            // Include the exception itself:
            msg.append("ERROR: ").append(t.toString());

            // Include the thread that made the call:
            msg.append("\n| Thread: ");
            msg.append(String.format(Locale.US, "%s (%d)",
                    Thread.currentThread().getName(),
                    Thread.currentThread().getId()));

            // Include the connection that was used
            try {
                msg.append("\n| Connection: ");
                msg.append(String.format(Locale.US, "%s@%s",
                        conn.getCatalog(),
                        conn.unwrap(com.mysql.jdbc.ConnectionImpl.class).getHost()));

            } catch (Exception ignore) {
            }

            // The elapsed time:
            if (start != 0) {
                msg.append("\n| Time: ");
                msg.append(Long.toString(end - start));
                msg.append("ms");
            }

            // Include the stack trace of the current call:
            msg.append("\n| Call stack: ");
            String stack = Log.getStackTraceString(new Throwable());
            stack = stack.replaceFirst("java.lang.Throwable", "");
            msg.append(stack);

            // Include the stack trace of the exception itself:
            msg.append("\n| Original call stack: ");
            stack = Log.getStackTraceString(t);
            msg.append(stack);

            // Log the statement that failed:
            if (query != null) {
                msg.append("\n| Query:\n");
                msg.append(query.replaceAll("\n", "\n    "));
                msg.append("\n");
            }

            // Debugging deadlocks:
            if (QueryProfiler.lockDiagnostics ||
                    t instanceof MySQLTransactionRollbackException ||
                    t instanceof com.mysql.jdbc.exceptions.jdbc4.MySQLTransactionRollbackException
                    || t.toString().contains("Lock wait timeout exceeded")
                    || isDeadlockError(t)) {
                String tables = "<error>\n";
                String processList = "<error>\n";
                String engine = "<error>\n";

                java.sql.Statement statement = null;
                java.sql.ResultSet rs = null;
                try {
                    statement = conn.delegate.createStatement();
                    // The three statements run in one call; their result sets are read back in
                    // this same order, so reordering the SQL breaks the reads below.
                    statement.execute("SHOW OPEN TABLES; " +
                            "SELECT * FROM `information_schema`.`PROCESSLIST`; " +
                            "SHOW ENGINE INNODB STATUS");
                    rs = statement.getResultSet();
                    tables = "\n";
                    for (; rs.next(); ) {
                        int inUse = 0;
                        int nameLocked = 0;
                        try {
                            inUse = rs.getInt("In_use");
                        } catch (SQLException ignore) {
                        }
                        try {
                            nameLocked = rs.getInt("Name_locked");
                        } catch (SQLException ignore) {
                        }
                        // Only tables in use or name-locked are listed. A missing column leaves
                        // its value at 0.
                        if (inUse != 0 || nameLocked != 0) {
                            tables +=
                                    SqlUtils.formatIdentifier(rs.getString("Database")) + "." +
                                            SqlUtils.formatIdentifier(rs.getString("Table")) +
                                            ", " + inUse + ", " + nameLocked + "\n";
                        }
                    }
                    rs.close();

                    statement.getMoreResults();
                    rs = statement.getResultSet();
                    processList = "\n" + ResultSetUtils.toText(rs);

                    rs.close();
                    statement.getMoreResults();
                    rs = statement.getResultSet();
                    if (rs.first()) {
                        engine = rs.getString("Status");
                        engine += "\n";
                    }
                } catch (Exception err) {
                    // Any failure replaces all three sections with the same error text, even
                    // sections already read.
                    tables = processList = engine =
                            "<error: " + err.toString() + ">";
                } finally {
                    DbUtils.closeQuietly(rs);
                    DbUtils.closeQuietly(statement);
                }

                msg.append("\n| Locked tables: ").append(tables);
                msg.append("\n| Process list: ").append(processList);
                msg.append("\n| InnoDB engine status: ").append(engine);
            }

            QueryProfiler.logger.error(msg.toString());
        }

        callCount.set(ObjectUtils2.defaultIfNull(callCount.get(), 0L) + 1);

        // Keep a reference to the last connection to have an exception. Note that the
        // instance is stored in a WeakReference, which means holding onto this information
        // will not prevent it from being garbage collected:
        lastException.set(new WeakReference<>(t));
        // Only the exception and connection are held weakly; the query string is held strongly
        // until the next error on this thread.
        lastConnection.set(new WeakReference<>(conn));
        lastQuery.set(query);

        // Attempt to close the connection when connection errors (SQL state class 08)
        // are encountered.
        String errState = ObjectUtils2.defaultIfNull(t.getSQLState(), "");
        // SQL state class 08 means a connection exception. A null state becomes "", which never
        // matches.
        if (errState.startsWith("08")) {
            try {
                // Pooled connections are only marked broken; other connections are closed
                // outright.
                if (conn.isPooled()) {
                    // Pooled connections are only flagged.
                    conn.broken = true;
                } else {
                    conn.unwrap(com.mysql.jdbc.ConnectionImpl.class).realClose
                            (true, false, true, null);
                }
            } catch (Exception ignore) {
            }
        }

        // Record the call on the connection:
        if (conn != null) {
            conn.recordQuery(query, start != 0 ? end - start : 0, null);
        }
    }

    /**
     * Returns true only for these three MySQL error codes.
     */
    static boolean isDeadlockError(SQLException err) {
        if (err.getErrorCode() != 1213 &&   // Deadlock found when trying to get a lock
                err.getErrorCode() != 1206 &&   // The total number of locks
                err.getErrorCode() != 1205) {   // Lock wait timeout exceeded; try to restart transaction
            return false;
        }
        return true;
    }

    /**
     * Returns whether logging was suppressed before this call, so passing the result back restores
     * the old setting. On a thread that never set it, the first call returns false.
     */
    public static boolean suppressErrorLogging(boolean suppress) {
        Boolean curValue = QueryProfiler.errorLoggingEnabled.get();
        if (curValue == null) {
            curValue = true;
        }
        errorLoggingEnabled.set(!suppress);
        return !curValue;
    }

    public static TimedEventListener getTimingListener() {
        return timingListener.get();
    }

    public static EventListener getQueryListener() {
        return queryListener.get();
    }

    public static boolean isErrorLoggingEnabled() {
        return ObjectUtils2.defaultIfNull
                (errorLoggingEnabled.get(), Boolean.TRUE).booleanValue();
    }

    public static boolean isProfilingEnabled() {
        return ObjectUtils2.defaultIfNull
                (profilingEnabled.get(), Boolean.TRUE).booleanValue();
    }

    public static void logError(DbConnection conn, SQLException t) {
        QueryProfiler.logError(conn, 0, null, null, t);
    }

    /**
     * The listener applies only to the calling thread.
     */
    public static void setQueryListener(EventListener listener) {
        queryListener.set(listener);
    }

    public static void setErrorLoggingEnabled(boolean set) {
        errorLoggingEnabled.set(set);
    }

    /**
     * Unlike the per-thread settings, the threshold is static and shared by every thread.
     */
    public static void setSlowQueryThreshold(int threshold) {
        QueryProfiler.slowQueryThreshold = threshold;
    }
}
