package app.mysqlutil;

import android.content.Context;

import app.db.retry.QueryProfiler;

/** Prepares the MySQL driver for the app's connections. */
public class MySqlSetup {

    /**
     * Loads the driver. With profileQueries every query goes to the JDBC log; otherwise only slow
     * queries and errors do.
     */
    public static void initialize(Context context, boolean profileQueries) {
        try {
            Class.forName("com.mysql.jdbc.Driver");
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
        QueryProfiler.logger.setLevel(profileQueries ? -1 : 0);
    }
}
