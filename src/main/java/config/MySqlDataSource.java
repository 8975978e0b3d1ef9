package config;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.logging.Logger;

import javax.sql.DataSource;

import app.mysqlutil.MySqlDbUtils;

/**
 * The local or the remote database of the sync: each getConnection opens a new connection through
 * MySqlDbUtils (a DbConnection).
 */
public class MySqlDataSource implements DataSource {
    private final String server;
    private final String database;
    private final String user;
    private final String password;

    public MySqlDataSource(String server, String database, String user, String password) {
        this.server = server;
        this.database = database;
        this.user = user;
        this.password = password;
    }

    @Override
    public Connection getConnection() throws SQLException {
        return MySqlDbUtils.openConnection(server, database, user, password);
    }

    @Override
    public Connection getConnection(String user, String password) throws SQLException {
        return MySqlDbUtils.openConnection(server, database, user, password);
    }

    @Override
    public PrintWriter getLogWriter() {
        return null;
    }

    @Override
    public void setLogWriter(PrintWriter out) {
    }

    @Override
    public void setLoginTimeout(int seconds) {
    }

    @Override
    public int getLoginTimeout() {
        return 0;
    }

    @Override
    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public <T> T unwrap(Class<T> iface) throws SQLException {
        throw new SQLException("Not a wrapper");
    }

    @Override
    public boolean isWrapperFor(Class<?> iface) {
        return false;
    }
}
