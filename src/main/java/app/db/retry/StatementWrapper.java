/*
 * Wraps a JDBC Statement so that calls reach the driver under the owning DbConnection's mutex, and
 * each SQLException from the driver goes to a QueryProfiler.logError overload before it is
 * rethrown. The execute methods do more. Before the driver runs, they may flag the connection
 * through markWrite when the SQL looks like a write or a SELECT ... FOR UPDATE. They then notify
 * the query listener, time the driver call and log it with logQuery on success. On failure they
 * may reconnect and then retry by calling themselves again. Result sets that come back are wrapped
 * by ResultSetWrapper for the same connection.
 */
package app.db.retry;

import app.util.ObjectUtils2;
import app.util.TextUtils2;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.util.regex.Pattern;

import static app.db.retry.QueryProfiler.logError;
import static app.db.retry.QueryProfiler.logQuery;
import static app.db.retry.QueryProfiler.logger;
import static app.db.retry.QueryProfiler.notifyQueryListener;
import static app.db.retry.QueryProfiler.pendingCount;

/**
 * Holds the owning DbConnection and the driver statement; isWrapperFor and unwrap are the only
 * overrides that do not lock the connection mutex.
 */
public class StatementWrapper implements Statement {
    /**
     * matches() must cover the whole string: the text must begin with SELECT and end with FOR
     * UPDATE, then an optional semicolon and trailing whitespace. DOTALL lets the middle span
     * newlines and case is ignored, so "select *\nfrom t for update;\n" matches. " SELECT ... FOR
     * UPDATE" with a leading space does not match, and neither does "SELECT ... FOR UPDATE
     * NOWAIT".
     */
    private static final Pattern forUpdatePattern = Pattern.compile("^SELECT.*FOR UPDATE;?\\s*$", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    /**
     * Used for locking, for logging and for the reconnect and retry decisions, and returned as-is
     * from getConnection in place of the driver's own connection.
     */
    final DbConnection connection;
    /**
     * Driver statement that receives every forwarded call; it is not final.
     */
    Statement delegate;
    /**
     * Set true by addBatch and set false by clearBatch or by a successful executeBatch, so
     * executeBatch marks the connection as written only when statements were queued since the last
     * clear or success.
     */
    protected boolean batchPending;

    StatementWrapper(DbConnection connection, Statement delegate) {
        this.connection = connection;
        this.delegate = delegate;
    }

    /**
     * A null statement yields null, and an existing StatementWrapper is returned unchanged, so
     * wrapping twice never stacks two layers of locking, logging and retry. An existing wrapper is
     * kept even if it was built for a different DbConnection.
     */
    public static Statement wrap(final DbConnection connection, final Statement s) {
        if (s == null) return null;
        if (s instanceof StatementWrapper) return s;
        return new StatementWrapper(connection, s);
    }

    @Override
    public void addBatch(final String sql) throws SQLException {
        // Each forwarding method takes the connection mutex around the driver call, so calls on
        // statements of one connection run one at a time.
        synchronized (connection.getConnectionMutex()) {
            try {
                // The flag is raised before the driver call, so it stays true even if
                // delegate.addBatch throws.
                batchPending = true;
                delegate.addBatch(sql);
            } catch (SQLException e) {
                logError(connection, e);
                throw e;
            }
        }
    }

    protected void checkSelectForUpdate(final String sql) throws SQLException {
        System.currentTimeMillis();
        // 'SELECT ... FOR UPDATE' always at end
        if (forUpdatePattern.matcher(sql).matches()) {
            // Reached only on a full-pattern match, so a plain SELECT leaves the connection's
            // write state alone.
            connection.markWrite(true, false);
        }
    }

    @Override
    public void cancel() throws SQLException {
        // Because cancel waits for the same mutex, it cannot enter while an execute on this
        // connection is still holding the lock.
        synchronized (connection.getConnectionMutex()) {
            try {
                delegate.cancel();
            } catch (SQLException e) {
                logError(connection, e);
                throw e;
            }
        }
    }

    @Override
    public void clearBatch() throws SQLException {
        synchronized (connection.getConnectionMutex()) {
            try {
                // The flag is cleared before the driver call, so a failing clearBatch still leaves
                // batchPending false.
                batchPending = false;
                delegate.clearBatch();
            } catch (SQLException e) {
                logError(connection, e);
                throw e;
            }
        }
    }

    @Override
    public void clearWarnings() throws SQLException {
        synchronized (connection.getConnectionMutex()) {
            try {
                delegate.clearWarnings();
            } catch (SQLException e) {
                logError(connection, e);
                throw e;
            }
        }
    }

    @Override
    public void close() throws SQLException {
        // Closing is forwarded only; the DbConnection is not closed here.
        synchronized (connection.getConnectionMutex()) {
            try {
                delegate.close();
            } catch (SQLException e) {
                logError(connection, e);
                throw e;
            }
        }
    }

    // Statements starting with UPDATE, DELETE, REPLACE or INSERT mark the connection as written
    protected void checkModifyingSql(final String sql) throws SQLException {
        System.currentTimeMillis();
        // Called before the listener and the driver, so the connection is flagged even when the
        // statement later fails.
        if (isModifyingSql(sql)) {
            connection.markWrite(true, false);
        }
    }

    /**
     * Only a prefix test: "insert into t ..." matches, while "SELECT ... INSERT" does not. A
     * statement that begins with other text, such as a comment or WITH, is not treated as
     * modifying.
     */
    static boolean isModifyingSql(String sql) {
        return TextUtils2.startsWithIgnoreCase(sql, "UPDATE")
                || TextUtils2.startsWithIgnoreCase(sql, "DELETE")
                || TextUtils2.startsWithIgnoreCase(sql, "REPLACE")
                || TextUtils2.startsWithIgnoreCase(sql, "INSERT");
    }

    @Override
    public boolean execute(final String sql) throws SQLException {
        // The mutex is reentrant, since it is a Java monitor, so the recursive retry calls below
        // can take it again on the same thread.
        synchronized (connection.getConnectionMutex()) {
            // Runs on every attempt, including each recursive retry, so the connection is flagged
            // again after a reconnect.
            checkModifyingSql(sql);

            // start stays 0 if the listener throws before timing begins, so logError then
            // gets 0 as the start time.
            long start = 0;
            try {
                // The listener is told before the clock starts, so the time passed to logQuery
                // covers only the driver call.
                notifyQueryListener(connection, this, sql);

                start = System.currentTimeMillis();
                boolean result = delegate.execute(sql);
                // Logging happens only on success. Failures go through logError in the catch
                // block instead.
                logQuery(connection, start, this, sql);
                return result;
            } catch (SQLException e) {
                // Every failed attempt is logged, including failures inside recursive retries, so
                // one call can log several errors.
                logError(connection, start, this, sql, e);
                try {
                    // per-thread nesting depth of retries
                    pendingCount.set(ObjectUtils2.defaultIfNull(pendingCount.get(), 0) + 1);
                    // Decides on the original exception e. If reconnect or the retried execute
                    // throws, that exception is dropped and control falls through to the deadlock
                    // check, which still judges e.
                    if (connection.shouldReconnect(false, sql, e)) {
                        try {
                            connection.reconnect();
                            // The retry is a full recursive call: it repeats checkModifyingSql,
                            // notifies the listener again, logs its own timing and may itself
                            // reconnect or retry. How deep this nests depends on what
                            // shouldReconnect and shouldRetryDeadlock return each time.
                            return execute(sql);
                        } catch (SQLException e1) {
                            // ignored
                        }
                    }
                    // Also reached after a failed reconnect retry. For example, the first attempt
                    // fails, a reconnect happens and the retry fails too; if
                    // shouldRetryDeadlock(false, sql, e) is then true, a second retry runs without
                    // a reconnect.
                    if (connection.shouldRetryDeadlock(false, sql, e)) {
                        logger.warn("Retrying due to deadlock error", e);
                        try {
                            return execute(sql);
                        } catch (SQLException e1) {
                            // ignored
                        }
                    }
                } finally {
                    // Lowering the count in finally keeps it balanced whether a retry returns,
                    // throws or is skipped. Each nested failed attempt raises it once more, so two
                    // failing levels give 2 at the innermost point before it unwinds to 0.
                    pendingCount.set(ObjectUtils2.defaultIfNull(pendingCount.get(), 0) - 1);
                }
                // When no retry succeeds, the caller gets the first exception, not the one from
                // the last retry.
                throw e;
            }
        }
    }

    @Override
    public int[] executeBatch() throws SQLException {
        synchronized (connection.getConnectionMutex()) {
            // Marking happens before execution and is not undone on failure, so a failed batch
            // still leaves the connection marked.
            if (batchPending) {
                connection.markWrite(true, false);
            }

            long start = 0;
            try {
                // Batches pass null as the SQL to the listener, to logQuery, to logError and to
                // the retry checks, because a batch has no single statement text.
                notifyQueryListener(connection, this, null);
                start = System.currentTimeMillis();
                int[] result = delegate.executeBatch();
                // Cleared only on success, so a failed batch keeps batchPending true, and the
                // retry call marks the connection again.
                batchPending = false;
                logQuery(connection, start, this, null);
                return result;
            } catch (SQLException e) {
                logError(connection, start, this, null, e);
                try {
                    pendingCount.set(ObjectUtils2.defaultIfNull(pendingCount.get(), 0) + 1);
                    // true as the first argument separates the batch path from single statements,
                    // which pass false.
                    if (connection.shouldReconnect(true, null, e)) {
                        try {
                            connection.reconnect();
                            return executeBatch();
                        } catch (SQLException e1) {
                            // ignored
                        }
                    }
                    // Unlike the single-statement execute(String), this deadlock retry logs no
                    // warning before calling itself again.
                    if (connection.shouldRetryDeadlock(true, null, e)) {
                        try {
                            return executeBatch();
                        } catch (SQLException e1) {
                            // ignored
                        }
                    }
                } finally {
                    pendingCount.set(ObjectUtils2.defaultIfNull(pendingCount.get(), 0) - 1);
                }
                throw e;
            }
        }
    }

    @Override
    public ResultSet executeQuery(final String sql) throws SQLException {
        synchronized (connection.getConnectionMutex()) {
            // Queries check only for SELECT ... FOR UPDATE and not for modifying prefixes, so an
            // INSERT sent through executeQuery does not mark the connection here.
            checkSelectForUpdate(sql);

            long start = 0;
            try {
                notifyQueryListener(connection, this, sql);

                start = System.currentTimeMillis();
                // The wrap happens inside the timed section and before logQuery, so wrapping time
                // is counted and no result set leaves unwrapped.
                ResultSet r = ResultSetWrapper.wrap(connection, delegate.executeQuery(sql));
                logQuery(connection, start, this, sql);
                return r;
            } catch (SQLException e) {
                logError(connection, start, this, sql, e);
                try {
                    pendingCount.set(ObjectUtils2.defaultIfNull(pendingCount.get(), 0) + 1);
                    if (connection.shouldReconnect(false, sql, e)) {
                        try {
                            connection.reconnect();
                            return executeQuery(sql);
                        } catch (SQLException e1) {
                            // ignored
                        }
                    }
                    if (connection.shouldRetryDeadlock(false, sql, e)) {
                        try {
                            return executeQuery(sql);
                        } catch (SQLException e1) {
                            // ignored
                        }
                    }
                } finally {
                    pendingCount.set(ObjectUtils2.defaultIfNull(pendingCount.get(), 0) - 1);
                }
                throw e;
            }
        }
    }

    @Override
    public int executeUpdate(final String sql) throws SQLException {
        synchronized (connection.getConnectionMutex()) {
            // Follows the same mark, notify, time, log and retry sequence as execute(String), with
            // the int update count as its result.
            checkModifyingSql(sql);

            long start = 0;
            try {
                notifyQueryListener(connection, this, sql);

                start = System.currentTimeMillis();
                int result = delegate.executeUpdate(sql);
                logQuery(connection, start, this, sql);
                return result;
            } catch (SQLException e) {
                logError(connection, start, this, sql, e);
                try {
                    pendingCount.set(ObjectUtils2.defaultIfNull(pendingCount.get(), 0) + 1);
                    // The retry repeats the same overload, so its arguments are resent unchanged
                    // after a reconnect.
                    if (connection.shouldReconnect(false, sql, e)) {
                        try {
                            connection.reconnect();
                            return executeUpdate(sql);
                        } catch (SQLException e1) {
                            // ignored
                        }
                    }
                    if (connection.shouldRetryDeadlock(false, sql, e)) {
                        try {
                            return executeUpdate(sql);
                        } catch (SQLException e1) {
                            // ignored
                        }
                    }
                } finally {
                    pendingCount.set(ObjectUtils2.defaultIfNull(pendingCount.get(), 0) - 1);
                }
                throw e;
            }
        }
    }

    @Override
    public Connection getConnection() throws SQLException {
        synchronized (connection.getConnectionMutex()) {
            try {
                // The driver's connection is fetched only so that its SQLException, if any, is
                // logged; the DbConnection wrapper is returned so that callers stay inside the
                // wrapped layer.
                delegate.getConnection();
                return connection;
            } catch (SQLException e) {
                logError(connection, e);
                throw e;
            }
        }
    }

    @Override
    public int getFetchDirection() throws SQLException {
        synchronized (connection.getConnectionMutex()) {
            try {
                // The plain getters and setters below only lock, forward, and log and rethrow on
                // failure; they do no marking, timing or retry.
                return delegate.getFetchDirection();
            } catch (SQLException e) {
                logError(connection, e);
                throw e;
            }
        }
    }

    @Override
    public int getFetchSize() throws SQLException {
        synchronized (connection.getConnectionMutex()) {
            try {
                return delegate.getFetchSize();
            } catch (SQLException e) {
                logError(connection, e);
                throw e;
            }
        }
    }

    @Override
    public ResultSet getGeneratedKeys() throws SQLException {
        synchronized (connection.getConnectionMutex()) {
            try {
                // Generated keys are wrapped like query results, so reads on them also go through
                // the connection's wrapper.
                return ResultSetWrapper.wrap(connection, delegate.getGeneratedKeys());
            } catch (SQLException e) {
                logError(connection, e);
                throw e;
            }
        }
    }

    @Override
    public int getMaxFieldSize() throws SQLException {
        synchronized (connection.getConnectionMutex()) {
            try {
                return delegate.getMaxFieldSize();
            } catch (SQLException e) {
                logError(connection, e);
                throw e;
            }
        }
    }

    @Override
    public int getMaxRows() throws SQLException {
        synchronized (connection.getConnectionMutex()) {
            try {
                return delegate.getMaxRows();
            } catch (SQLException e) {
                logError(connection, e);
                throw e;
            }
        }
    }

    @Override
    public boolean getMoreResults() throws SQLException {
        synchronized (connection.getConnectionMutex()) {
            try {
                return delegate.getMoreResults();
            } catch (SQLException e) {
                logError(connection, e);
                throw e;
            }
        }
    }

    @Override
    public int getQueryTimeout() throws SQLException {
        synchronized (connection.getConnectionMutex()) {
            try {
                return delegate.getQueryTimeout();
            } catch (SQLException e) {
                logError(connection, e);
                throw e;
            }
        }
    }

    @Override
    public ResultSet getResultSet() throws SQLException {
        synchronized (connection.getConnectionMutex()) {
            try {
                // Gives the current result after an execute call as a ResultSetWrapper tied to the
                // same connection.
                return ResultSetWrapper.wrap(connection, delegate.getResultSet());
            } catch (SQLException e) {
                logError(connection, e);
                throw e;
            }
        }
    }

    @Override
    public int getResultSetConcurrency() throws SQLException {
        synchronized (connection.getConnectionMutex()) {
            try {
                return delegate.getResultSetConcurrency();
            } catch (SQLException e) {
                logError(connection, e);
                throw e;
            }
        }
    }

    @Override
    public int getResultSetHoldability() throws SQLException {
        synchronized (connection.getConnectionMutex()) {
            try {
                return delegate.getResultSetHoldability();
            } catch (SQLException e) {
                logError(connection, e);
                throw e;
            }
        }
    }

    @Override
    public int getResultSetType() throws SQLException {
        synchronized (connection.getConnectionMutex()) {
            try {
                return delegate.getResultSetType();
            } catch (SQLException e) {
                logError(connection, e);
                throw e;
            }
        }
    }

    @Override
    public int getUpdateCount() throws SQLException {
        synchronized (connection.getConnectionMutex()) {
            try {
                return delegate.getUpdateCount();
            } catch (SQLException e) {
                logError(connection, e);
                throw e;
            }
        }
    }

    @Override
    public SQLWarning getWarnings() throws SQLException {
        synchronized (connection.getConnectionMutex()) {
            try {
                return delegate.getWarnings();
            } catch (SQLException e) {
                logError(connection, e);
                throw e;
            }
        }
    }

    @Override
    public boolean isClosed() throws SQLException {
        synchronized (connection.getConnectionMutex()) {
            try {
                // Answers for the driver statement; the wrapper keeps no closed state of its own.
                return delegate.isClosed();
            } catch (SQLException e) {
                logError(connection, e);
                throw e;
            }
        }
    }

    @Override
    public boolean isPoolable() throws SQLException {
        synchronized (connection.getConnectionMutex()) {
            try {
                return delegate.isPoolable();
            } catch (SQLException e) {
                logError(connection, e);
                throw e;
            }
        }
    }

    @Override
    public boolean isWrapperFor(final Class<?> iface) throws SQLException {
        // Not locked. The test uses equals, not assignability, so only StatementWrapper.class
        // itself is answered locally, and Statement.class or any other interface goes to the
        // driver.
        try {
            if (iface.equals(StatementWrapper.class)) return true;
            return delegate.isWrapperFor(iface);
        } catch (SQLException e) {
            logError(connection, e);
            throw e;
        }
    }

    @Override
    public void setCursorName(final String name) throws SQLException {
        synchronized (connection.getConnectionMutex()) {
            try {
                delegate.setCursorName(name);
            } catch (SQLException e) {
                logError(connection, e);
                throw e;
            }
        }
    }

    @Override
    public void setEscapeProcessing(final boolean enable) throws SQLException {
        synchronized (connection.getConnectionMutex()) {
            try {
                delegate.setEscapeProcessing(enable);
            } catch (SQLException e) {
                logError(connection, e);
                throw e;
            }
        }
    }

    @Override
    public void setFetchDirection(final int direction) throws SQLException {
        synchronized (connection.getConnectionMutex()) {
            try {
                delegate.setFetchDirection(direction);
            } catch (SQLException e) {
                logError(connection, e);
                throw e;
            }
        }
    }

    @Override
    public void setFetchSize(final int rows) throws SQLException {
        synchronized (connection.getConnectionMutex()) {
            try {
                delegate.setFetchSize(rows);
            } catch (SQLException e) {
                logError(connection, e);
                throw e;
            }
        }
    }

    @Override
    public void setMaxFieldSize(final int max) throws SQLException {
        synchronized (connection.getConnectionMutex()) {
            try {
                delegate.setMaxFieldSize(max);
            } catch (SQLException e) {
                logError(connection, e);
                throw e;
            }
        }
    }

    @Override
    public void setMaxRows(final int rows) throws SQLException {
        synchronized (connection.getConnectionMutex()) {
            try {
                delegate.setMaxRows(rows);
            } catch (SQLException e) {
                logError(connection, e);
                throw e;
            }
        }
    }

    @Override
    public void setPoolable(final boolean poolable) throws SQLException {
        synchronized (connection.getConnectionMutex()) {
            try {
                delegate.setPoolable(poolable);
            } catch (SQLException e) {
                logError(connection, e);
                throw e;
            }
        }
    }

    @Override
    public void setQueryTimeout(final int seconds) throws SQLException {
        synchronized (connection.getConnectionMutex()) {
            try {
                delegate.setQueryTimeout(seconds);
            } catch (SQLException e) {
                logError(connection, e);
                throw e;
            }
        }
    }

    @Override
    public <T> T unwrap(final Class<T> iface) throws SQLException {
        try {
            // Returns this wrapper only for exactly StatementWrapper.class; every other request
            // yields whatever the driver unwraps to, which bypasses the locking and logging.
            if (iface.equals(StatementWrapper.class)) //noinspection unchecked
                return (T) this;
            return delegate.unwrap(iface);
        } catch (SQLException e) {
            logError(connection, e);
            throw e;
        }
    }

    @Override
    public boolean getMoreResults(final int current) throws SQLException {
        synchronized (connection.getConnectionMutex()) {
            try {
                // current is passed through as given, and any result set it leaves open is the
                // driver's own and is not re-wrapped here.
                return delegate.getMoreResults(current);
            } catch (SQLException e) {
                logError(connection, e);
                throw e;
            }
        }
    }

    @Override
    public int executeUpdate(final String sql, final int autoGeneratedKeys) throws SQLException {
        synchronized (connection.getConnectionMutex()) {
            checkModifyingSql(sql);

            long start = 0;
            try {
                notifyQueryListener(connection, this, sql);

                start = System.currentTimeMillis();
                // The driver call is the only step that differs from executeUpdate(String);
                // listener, timing and logging use just the SQL text.
                int result = delegate.executeUpdate(sql, autoGeneratedKeys);
                logQuery(connection, start, this, sql);
                return result;
            } catch (SQLException e) {
                logError(connection, start, this, sql, e);
                try {
                    pendingCount.set(ObjectUtils2.defaultIfNull(pendingCount.get(), 0) + 1);
                    if (connection.shouldReconnect(false, sql, e)) {
                        try {
                            connection.reconnect();
                            return executeUpdate(sql, autoGeneratedKeys);
                        } catch (SQLException e1) {
                            // ignored
                        }
                    }
                    if (connection.shouldRetryDeadlock(false, sql, e)) {
                        try {
                            return executeUpdate(sql, autoGeneratedKeys);
                        } catch (SQLException e1) {
                            // ignored
                        }
                    }
                } finally {
                    pendingCount.set(ObjectUtils2.defaultIfNull(pendingCount.get(), 0) - 1);
                }
                throw e;
            }
        }
    }

    @Override
    public boolean execute(final String sql, final int autoGeneratedKeys) throws SQLException {
        synchronized (connection.getConnectionMutex()) {
            // Marks the connection only by prefix, so a SELECT ... FOR UPDATE run through execute
            // is not detected here, unlike in executeQuery.
            checkModifyingSql(sql);

            long start = 0;
            try {
                notifyQueryListener(connection, this, sql);

                start = System.currentTimeMillis();
                boolean result = delegate.execute(sql, autoGeneratedKeys);
                logQuery(connection, start, this, sql);
                return result;
            } catch (SQLException e) {
                logError(connection, start, this, sql, e);
                try {
                    pendingCount.set(ObjectUtils2.defaultIfNull(pendingCount.get(), 0) + 1);
                    if (connection.shouldReconnect(false, sql, e)) {
                        try {
                            connection.reconnect();
                            return execute(sql, autoGeneratedKeys);
                        } catch (SQLException e1) {
                            // ignored
                        }
                    }
                    if (connection.shouldRetryDeadlock(false, sql, e)) {
                        try {
                            return execute(sql, autoGeneratedKeys);
                        } catch (SQLException e1) {
                            // ignored
                        }
                    }
                } finally {
                    pendingCount.set(ObjectUtils2.defaultIfNull(pendingCount.get(), 0) - 1);
                }
                throw e;
            }
        }
    }

    @Override
    public int executeUpdate(final String sql, final int[] columnIndexes) throws SQLException {
        synchronized (connection.getConnectionMutex()) {
            // The columnIndexes array is reused as-is by the retry, so changes made to it by the
            // caller in between would show up in the retried call.
            checkModifyingSql(sql);

            long start = 0;
            try {
                notifyQueryListener(connection, this, sql);

                start = System.currentTimeMillis();
                int result = delegate.executeUpdate(sql, columnIndexes);
                logQuery(connection, start, this, sql);
                return result;
            } catch (SQLException e) {
                logError(connection, start, this, sql, e);
                try {
                    pendingCount.set(ObjectUtils2.defaultIfNull(pendingCount.get(), 0) + 1);
                    if (connection.shouldReconnect(false, sql, e)) {
                        try {
                            connection.reconnect();
                            return executeUpdate(sql, columnIndexes);
                        } catch (SQLException e1) {
                            // ignored
                        }
                    }
                    if (connection.shouldRetryDeadlock(false, sql, e)) {
                        try {
                            return executeUpdate(sql, columnIndexes);
                        } catch (SQLException e1) {
                            // ignored
                        }
                    }
                } finally {
                    pendingCount.set(ObjectUtils2.defaultIfNull(pendingCount.get(), 0) - 1);
                }
                throw e;
            }
        }
    }

    @Override
    public boolean execute(final String sql, final int[] columnIndexes) throws SQLException {
        synchronized (connection.getConnectionMutex()) {
            checkModifyingSql(sql);

            long start = 0;
            try {
                notifyQueryListener(connection, this, sql);

                start = System.currentTimeMillis();
                // The boolean result is the driver's own, and a ResultSet it produces is reached
                // through getResultSet, which wraps it.
                boolean result = delegate.execute(sql, columnIndexes);
                logQuery(connection, start, this, sql);
                return result;
            } catch (SQLException e) {
                logError(connection, start, this, sql, e);
                try {
                    pendingCount.set(ObjectUtils2.defaultIfNull(pendingCount.get(), 0) + 1);
                    if (connection.shouldReconnect(false, sql, e)) {
                        try {
                            connection.reconnect();
                            return execute(sql, columnIndexes);
                        } catch (SQLException e1) {
                            // ignored
                        }
                    }
                    if (connection.shouldRetryDeadlock(false, sql, e)) {
                        try {
                            return execute(sql, columnIndexes);
                        } catch (SQLException e1) {
                            // ignored
                        }
                    }
                } finally {
                    pendingCount.set(ObjectUtils2.defaultIfNull(pendingCount.get(), 0) - 1);
                }
                throw e;
            }
        }
    }

    @Override
    public int executeUpdate(final String sql, final String[] columnNames) throws SQLException {
        synchronized (connection.getConnectionMutex()) {
            // Same marking rule as the other update overloads: only the leading keyword decides.
            checkModifyingSql(sql);

            long start = 0;
            try {
                notifyQueryListener(connection, this, sql);

                start = System.currentTimeMillis();
                int result = delegate.executeUpdate(sql, columnNames);
                logQuery(connection, start, this, sql);
                return result;
            } catch (SQLException e) {
                logError(connection, start, this, sql, e);
                try {
                    pendingCount.set(ObjectUtils2.defaultIfNull(pendingCount.get(), 0) + 1);
                    if (connection.shouldReconnect(false, sql, e)) {
                        try {
                            connection.reconnect();
                            return executeUpdate(sql, columnNames);
                        } catch (SQLException e1) {
                            // ignored
                        }
                    }
                    if (connection.shouldRetryDeadlock(false, sql, e)) {
                        try {
                            return executeUpdate(sql, columnNames);
                        } catch (SQLException e1) {
                            // ignored
                        }
                    }
                } finally {
                    pendingCount.set(ObjectUtils2.defaultIfNull(pendingCount.get(), 0) - 1);
                }
                throw e;
            }
        }
    }

    @Override
    public boolean execute(final String sql, final String[] columnNames) throws SQLException {
        synchronized (connection.getConnectionMutex()) {
            checkModifyingSql(sql);

            long start = 0;
            try {
                notifyQueryListener(connection, this, sql);

                start = System.currentTimeMillis();
                // The columnNames array is forwarded unchanged and sent again on each recursive
                // retry.
                boolean result = delegate.execute(sql, columnNames);
                logQuery(connection, start, this, sql);
                return result;
            } catch (SQLException e) {
                logError(connection, start, this, sql, e);
                try {
                    pendingCount.set(ObjectUtils2.defaultIfNull(pendingCount.get(), 0) + 1);
                    if (connection.shouldReconnect(false, sql, e)) {
                        try {
                            connection.reconnect();
                            return execute(sql, columnNames);
                        } catch (SQLException e1) {
                            // ignored
                        }
                    }
                    if (connection.shouldRetryDeadlock(false, sql, e)) {
                        try {
                            // Like the other overloads except execute(String), this deadlock retry
                            // logs no warning.
                            return execute(sql, columnNames);
                        } catch (SQLException e1) {
                            // ignored
                        }
                    }
                } finally {
                    pendingCount.set(ObjectUtils2.defaultIfNull(pendingCount.get(), 0) - 1);
                }
                throw e;
            }
        }
    }

    @Override
    public void closeOnCompletion() throws SQLException {
        synchronized (connection.getConnectionMutex()) {
            try {
                // Whatever closing the driver does when results are done affects only the driver
                // statement; this wrapper tracks no such state.
                delegate.closeOnCompletion();
            } catch (SQLException e) {
                logError(connection, e);
                throw e;
            }
        }
    }

    @Override
    public boolean isCloseOnCompletion() throws SQLException {
        synchronized (connection.getConnectionMutex()) {
            try {
                // Reports the driver's setting, not any state held by the wrapper.
                return delegate.isCloseOnCompletion();
            } catch (SQLException e) {
                logError(connection, e);
                throw e;
            }
        }
    }
}
