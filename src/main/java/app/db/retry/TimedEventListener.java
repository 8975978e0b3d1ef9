/*
 * Single-method callback like the event listener that also receives an elapsed time as a long.
 */
package app.db.retry;

public interface TimedEventListener {

    void onTimedEvent(DbConnection connection, StatementWrapper statement, String rawStatement, long elapsedTime);
}
