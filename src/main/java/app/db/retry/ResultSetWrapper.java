package app.db.retry;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * A result set of a DbConnection: like StatementWrapper, every call holds the connection's mutex,
 * and driver errors are logged through QueryProfiler and rethrown unchanged.
 */
class ResultSetWrapper implements InvocationHandler {

    final DbConnection connection;
    final ResultSet delegate;

    ResultSetWrapper(DbConnection connection, ResultSet delegate) {
        this.connection = connection;
        this.delegate = delegate;
    }

    /**
     * Null stays null.
     */
    static ResultSet wrap(DbConnection connection, ResultSet rs) {
        if (rs == null) return null;
        return (ResultSet) Proxy.newProxyInstance(ResultSetWrapper.class.getClassLoader(),
                new Class<?>[]{ResultSet.class}, new ResultSetWrapper(connection, rs));
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        synchronized (connection.getConnectionMutex()) {
            try {
                return method.invoke(delegate, args);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof SQLException) {
                    QueryProfiler.logError(connection, (SQLException) cause);
                }
                throw cause;
            }
        }
    }
}
