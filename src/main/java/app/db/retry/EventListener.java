/*
 * Single-method callback receiving a connection, its statement wrapper and the raw statement
 * string.
 */
package app.db.retry;

public interface EventListener {

    void onEvent(DbConnection connection, StatementWrapper statement, String rawStatement);
}
