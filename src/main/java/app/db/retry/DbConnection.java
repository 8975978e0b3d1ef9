package app.db.retry;

import app.mysqlutil.MySqlDbUtils;

import com.mysql.jdbc.MySQLConnection;

import java.lang.ref.WeakReference;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.WeakHashMap;
import java.util.concurrent.Executor;

/**
 * A driver connection of the app: every call is forwarded while holding this connection's mutex,
 * which its statements and result sets take too, so one DbConnection runs one call at a time.
 * Statements come back as StatementWrapper. When one of them fails it asks this connection whether
 * to reconnect (the server dropped the connection) or to run again (a deadlock or lock wait
 * timeout); both are allowed only while the connection holds no written, uncommitted work, and a
 * batch is never sent twice, since part of it may already stand.
 */
public class DbConnection implements Connection {

    /** Retries nested on one thread (QueryProfiler.pendingCount) stop at this depth. */
    private static final int MAX_RETRY_DEPTH = 3;

    Connection delegate;
    /** Set by QueryProfiler instead of closing a pooled connection after a connection error. */
    boolean broken;

    private final Object mutex = new Object();
    private final List<WeakReference<StatementWrapper>> statements = new ArrayList<>();
    /** Type, concurrency and holdability (-1 when not given) of statements created with them. */
    private final Map<StatementWrapper, int[]> statementKinds = new WeakHashMap<>();
    private LockState lockState = LockState.IDLE;
    /** Milliseconds; 0 means no limit. */
    private int statementTimeout;
    /** Milliseconds; 0 keeps the server's default. */
    private int lockTimeout;
    /** The session's sql_mode when wrapped (MySqlDbUtils sets it), given back after a reconnect. */
    private String sqlMode;
    /** The session's wait_timeout when wrapped, in seconds. */
    private int waitTimeout;
    /** Set while the session holds state (temporary tables) that a reconnect would lose. */
    private boolean sessionPinned;
    /** Set by setTransactionIsolation, given back after a reconnect; -1 while never set. */
    private int isolation = -1;

    String lastQuery;
    long lastQueryTime;

    DbConnection(Connection delegate) {
        this.delegate = delegate;
        try (Statement s = delegate.createStatement(); ResultSet rs = s.executeQuery("SELECT @@SESSION.sql_mode, @@SESSION.wait_timeout")) {
            if (rs.next()) {
                sqlMode = rs.getString(1);
                waitTimeout = rs.getInt(2);
            }
        } catch (SQLException ignored) {
        }
    }

    /** Null stays null and a DbConnection is returned as it is. */
    public static DbConnection wrap(Connection connection) {
        if (connection == null) return null;
        if (connection instanceof DbConnection) return (DbConnection) connection;
        return new DbConnection(connection);
    }

    public Object getConnectionMutex() {
        return mutex;
    }

    /**
     * Called before a statement runs. A write inside a transaction keeps the connection holding
     * locks until commit or rollback; forced marks it so even without a write.
     */
    public void markWrite(boolean write, boolean forced) throws SQLException {
        synchronized (mutex) {
            if (forced) {
                lockState = LockState.FORCED;
            } else if (write && lockState == LockState.IDLE && !delegate.getAutoCommit()) {
                lockState = LockState.HOLDING_LOCK;
            }
        }
    }

    public boolean isPooled() {
        // Connections here come straight from the driver, never from a pool.
        return false;
    }

    public boolean shouldReconnect(boolean batch, String sql, SQLException e) {
        return !batch && !sessionPinned && MySqlDbUtils.isConnectionError(e) && canRetry();
    }

    public boolean shouldRetryDeadlock(boolean batch, String sql, SQLException e) {
        return !batch && QueryProfiler.isDeadlockError(e) && canRetry();
    }

    private boolean canRetry() {
        Integer depth = QueryProfiler.pendingCount.get();
        return lockState == LockState.IDLE && (depth == null || depth <= MAX_RETRY_DEPTH);
    }

    /**
     * Opens a new driver connection with the URL and properties of the old one, with its
     * autocommit, catalog, isolation and network timeout, gives back the session settings, and
     * gives each open statement a new driver statement.
     */
    public void reconnect() throws SQLException {
        synchronized (mutex) {
            MySQLConnection old = delegate.unwrap(MySQLConnection.class);
            Connection fresh = DriverManager.getConnection(old.getURL(), old.getProperties());
            try {
                fresh.setAutoCommit(old.getAutoCommit());
                fresh.setCatalog(old.getCatalog());
                if (isolation >= 0) fresh.setTransactionIsolation(isolation);
                if (old.getSocketTimeout() > 0) fresh.setNetworkTimeout(Runnable::run, old.getSocketTimeout());
            } catch (SQLException e) {
                try {
                    fresh.close();
                } catch (SQLException ignored) {
                }
                throw e;
            }
            try {
                delegate.close();
            } catch (SQLException ignored) {
            }
            delegate = fresh;
            lockState = LockState.IDLE;
            if (sqlMode != null) {
                try (PreparedStatement ps = delegate.prepareStatement("SET SESSION sql_mode = ?")) {
                    ps.setString(1, sqlMode);
                    ps.execute();
                }
            }
            applyLockTimeout();
            for (Iterator<WeakReference<StatementWrapper>> it = statements.iterator(); it.hasNext(); ) {
                StatementWrapper w = it.next().get();
                if (w == null) {
                    it.remove();
                } else {
                    int[] kind = statementKinds.get(w);
                    w.delegate = timed(kind == null ? delegate.createStatement()
                            : kind[2] < 0 ? delegate.createStatement(kind[0], kind[1])
                            : delegate.createStatement(kind[0], kind[1], kind[2]));
                }
            }
        }
    }

    /** While pinned, a failed statement is not run again on a new session. */
    public void setSessionPinned(boolean pinned) {
        sessionPinned = pinned;
    }

    /** The network timeout when one is set, else the session's wait_timeout. */
    public int getTimeoutMillis() throws SQLException {
        int network = delegate.getNetworkTimeout();
        return network > 0 ? network : waitTimeout * 1000;
    }

    public PreparedStatement prepare(String sql) throws SQLException {
        return prepareStatement(sql);
    }

    public PreparedStatement prepareQuery(String sql) throws SQLException {
        return prepareStatement(sql);
    }

    /** Time limit of each statement created from now on. */
    public void setStatementTimeout(int millis) {
        statementTimeout = millis;
    }

    /** How long a statement waits for a row lock before failing (innodb_lock_wait_timeout). */
    public void setLockTimeout(int millis) throws SQLException {
        synchronized (mutex) {
            lockTimeout = millis;
            applyLockTimeout();
        }
    }

    private void applyLockTimeout() throws SQLException {
        if (lockTimeout <= 0) return;
        try (PreparedStatement ps = delegate.prepareStatement("SET SESSION innodb_lock_wait_timeout = ?")) {
            ps.setInt(1, Math.max(1, (lockTimeout + 999) / 1000));
            ps.execute();
        }
    }

    private <S extends Statement> S timed(S s) throws SQLException {
        if (statementTimeout > 0) s.setQueryTimeout(Math.max(1, (statementTimeout + 999) / 1000));
        return s;
    }

    void recordQuery(String query, long elapsed, Throwable callSite) {
        lastQuery = query;
        lastQueryTime = elapsed;
    }

    private Statement register(Statement s) {
        StatementWrapper w = (StatementWrapper) StatementWrapper.wrap(this, s);
        statements.add(new WeakReference<>(w));
        return w;
    }

    private Statement register(Statement s, int type, int concurrency, int holdability) {
        Statement w = register(s);
        statementKinds.put((StatementWrapper) w, new int[] {type, concurrency, holdability});
        return w;
    }

    private SQLException logged(SQLException e) {
        QueryProfiler.logError(this, e);
        return e;
    }

    /**
     * Prepared statements are not wrapped, so a write among them marks the connection here, when
     * prepared, by the SQL test that plain statements use.
     */
    private <S extends PreparedStatement> S marked(String sql, S ps) throws SQLException {
        if (StatementWrapper.isModifyingSql(sql)) {
            markWrite(true, false);
        }
        return ps;
    }

    // ---- java.sql.Connection, forwarded under the mutex ----

    @Override
    public Statement createStatement() throws SQLException {
        synchronized (mutex) {
            try {
                return register(timed(delegate.createStatement()));
            } catch (SQLException e) {
                throw logged(e);
            }
        }
    }

    @Override
    public Statement createStatement(int type, int concurrency) throws SQLException {
        synchronized (mutex) {
            try {
                return register(timed(delegate.createStatement(type, concurrency)), type, concurrency, -1);
            } catch (SQLException e) {
                throw logged(e);
            }
        }
    }

    @Override
    public Statement createStatement(int type, int concurrency, int holdability) throws SQLException {
        synchronized (mutex) {
            try {
                return register(timed(delegate.createStatement(type, concurrency, holdability)), type, concurrency, holdability);
            } catch (SQLException e) {
                throw logged(e);
            }
        }
    }

    @Override
    public PreparedStatement prepareStatement(String sql) throws SQLException {
        synchronized (mutex) {
            try {
                return marked(sql, timed(delegate.prepareStatement(sql)));
            } catch (SQLException e) {
                throw logged(e);
            }
        }
    }

    @Override
    public PreparedStatement prepareStatement(String sql, int type, int concurrency) throws SQLException {
        synchronized (mutex) {
            try {
                return marked(sql, timed(delegate.prepareStatement(sql, type, concurrency)));
            } catch (SQLException e) {
                throw logged(e);
            }
        }
    }

    @Override
    public PreparedStatement prepareStatement(String sql, int type, int concurrency, int holdability) throws SQLException {
        synchronized (mutex) {
            try {
                return marked(sql, timed(delegate.prepareStatement(sql, type, concurrency, holdability)));
            } catch (SQLException e) {
                throw logged(e);
            }
        }
    }

    @Override
    public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException {
        synchronized (mutex) {
            try {
                return marked(sql, timed(delegate.prepareStatement(sql, autoGeneratedKeys)));
            } catch (SQLException e) {
                throw logged(e);
            }
        }
    }

    @Override
    public PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException {
        synchronized (mutex) {
            try {
                return marked(sql, timed(delegate.prepareStatement(sql, columnIndexes)));
            } catch (SQLException e) {
                throw logged(e);
            }
        }
    }

    @Override
    public PreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException {
        synchronized (mutex) {
            try {
                return marked(sql, timed(delegate.prepareStatement(sql, columnNames)));
            } catch (SQLException e) {
                throw logged(e);
            }
        }
    }

    @Override
    public CallableStatement prepareCall(String sql) throws SQLException {
        synchronized (mutex) {
            try {
                return timed(delegate.prepareCall(sql));
            } catch (SQLException e) {
                throw logged(e);
            }
        }
    }

    @Override
    public CallableStatement prepareCall(String sql, int type, int concurrency) throws SQLException {
        synchronized (mutex) {
            try {
                return timed(delegate.prepareCall(sql, type, concurrency));
            } catch (SQLException e) {
                throw logged(e);
            }
        }
    }

    @Override
    public CallableStatement prepareCall(String sql, int type, int concurrency, int holdability) throws SQLException {
        synchronized (mutex) {
            try {
                return timed(delegate.prepareCall(sql, type, concurrency, holdability));
            } catch (SQLException e) {
                throw logged(e);
            }
        }
    }

    @Override
    public void setAutoCommit(boolean autoCommit) throws SQLException {
        synchronized (mutex) {
            try {
                delegate.setAutoCommit(autoCommit);
                // Turning autocommit on commits the open transaction.
                if (autoCommit) lockState = LockState.IDLE;
            } catch (SQLException e) {
                throw logged(e);
            }
        }
    }

    @Override
    public void commit() throws SQLException {
        synchronized (mutex) {
            try {
                delegate.commit();
                lockState = LockState.IDLE;
            } catch (SQLException e) {
                throw logged(e);
            }
        }
    }

    @Override
    public void rollback() throws SQLException {
        synchronized (mutex) {
            try {
                delegate.rollback();
                lockState = LockState.IDLE;
            } catch (SQLException e) {
                throw logged(e);
            }
        }
    }

    @Override
    public void rollback(Savepoint savepoint) throws SQLException {
        synchronized (mutex) {
            try {
                delegate.rollback(savepoint);
            } catch (SQLException e) {
                throw logged(e);
            }
        }
    }

    @Override
    public void close() throws SQLException {
        synchronized (mutex) {
            statements.clear();
            statementKinds.clear();
            lockState = LockState.IDLE;
            delegate.close();
        }
    }

    @Override
    public boolean getAutoCommit() throws SQLException {
        synchronized (mutex) {
            return delegate.getAutoCommit();
        }
    }

    @Override
    public boolean isClosed() throws SQLException {
        synchronized (mutex) {
            return delegate.isClosed();
        }
    }

    @Override
    public boolean isValid(int timeout) throws SQLException {
        synchronized (mutex) {
            return delegate.isValid(timeout);
        }
    }

    @Override
    public String nativeSQL(String sql) throws SQLException {
        synchronized (mutex) {
            return delegate.nativeSQL(sql);
        }
    }

    @Override
    public DatabaseMetaData getMetaData() throws SQLException {
        synchronized (mutex) {
            return delegate.getMetaData();
        }
    }

    @Override
    public void setReadOnly(boolean readOnly) throws SQLException {
        synchronized (mutex) {
            delegate.setReadOnly(readOnly);
        }
    }

    @Override
    public boolean isReadOnly() throws SQLException {
        synchronized (mutex) {
            return delegate.isReadOnly();
        }
    }

    @Override
    public void setCatalog(String catalog) throws SQLException {
        synchronized (mutex) {
            try {
                delegate.setCatalog(catalog);
            } catch (SQLException e) {
                throw logged(e);
            }
        }
    }

    @Override
    public String getCatalog() throws SQLException {
        synchronized (mutex) {
            return delegate.getCatalog();
        }
    }

    @Override
    public void setTransactionIsolation(int level) throws SQLException {
        synchronized (mutex) {
            try {
                delegate.setTransactionIsolation(level);
                isolation = level;
            } catch (SQLException e) {
                throw logged(e);
            }
        }
    }

    @Override
    public int getTransactionIsolation() throws SQLException {
        synchronized (mutex) {
            return delegate.getTransactionIsolation();
        }
    }

    @Override
    public SQLWarning getWarnings() throws SQLException {
        synchronized (mutex) {
            return delegate.getWarnings();
        }
    }

    @Override
    public void clearWarnings() throws SQLException {
        synchronized (mutex) {
            delegate.clearWarnings();
        }
    }

    @Override
    public Map<String, Class<?>> getTypeMap() throws SQLException {
        synchronized (mutex) {
            return delegate.getTypeMap();
        }
    }

    @Override
    public void setTypeMap(Map<String, Class<?>> map) throws SQLException {
        synchronized (mutex) {
            delegate.setTypeMap(map);
        }
    }

    @Override
    public void setHoldability(int holdability) throws SQLException {
        synchronized (mutex) {
            delegate.setHoldability(holdability);
        }
    }

    @Override
    public int getHoldability() throws SQLException {
        synchronized (mutex) {
            return delegate.getHoldability();
        }
    }

    @Override
    public Savepoint setSavepoint() throws SQLException {
        synchronized (mutex) {
            return delegate.setSavepoint();
        }
    }

    @Override
    public Savepoint setSavepoint(String name) throws SQLException {
        synchronized (mutex) {
            return delegate.setSavepoint(name);
        }
    }

    @Override
    public void releaseSavepoint(Savepoint savepoint) throws SQLException {
        synchronized (mutex) {
            delegate.releaseSavepoint(savepoint);
        }
    }

    @Override
    public Clob createClob() throws SQLException {
        return delegate.createClob();
    }

    @Override
    public Blob createBlob() throws SQLException {
        return delegate.createBlob();
    }

    @Override
    public NClob createNClob() throws SQLException {
        return delegate.createNClob();
    }

    @Override
    public SQLXML createSQLXML() throws SQLException {
        return delegate.createSQLXML();
    }

    @Override
    public Array createArrayOf(String typeName, Object[] elements) throws SQLException {
        return delegate.createArrayOf(typeName, elements);
    }

    @Override
    public Struct createStruct(String typeName, Object[] attributes) throws SQLException {
        return delegate.createStruct(typeName, attributes);
    }

    @Override
    public void setClientInfo(String name, String value) throws SQLClientInfoException {
        delegate.setClientInfo(name, value);
    }

    @Override
    public void setClientInfo(Properties properties) throws SQLClientInfoException {
        delegate.setClientInfo(properties);
    }

    @Override
    public String getClientInfo(String name) throws SQLException {
        return delegate.getClientInfo(name);
    }

    @Override
    public Properties getClientInfo() throws SQLException {
        return delegate.getClientInfo();
    }

    @Override
    public void setSchema(String schema) throws SQLException {
        delegate.setSchema(schema);
    }

    @Override
    public String getSchema() throws SQLException {
        return delegate.getSchema();
    }

    @Override
    public void abort(Executor executor) throws SQLException {
        delegate.abort(executor);
    }

    @Override
    public void setNetworkTimeout(Executor executor, int milliseconds) throws SQLException {
        delegate.setNetworkTimeout(executor, milliseconds);
    }

    @Override
    public int getNetworkTimeout() throws SQLException {
        return delegate.getNetworkTimeout();
    }

    /** Asking for DbConnection answers from this wrapper; anything else goes to the driver. */
    @Override
    public <T> T unwrap(Class<T> iface) throws SQLException {
        if (iface.isInstance(this)) return iface.cast(this);
        return delegate.unwrap(iface);
    }

    @Override
    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        return iface.isInstance(this) || delegate.isWrapperFor(iface);
    }
}
