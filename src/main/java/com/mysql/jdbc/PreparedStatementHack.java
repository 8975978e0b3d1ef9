package com.mysql.jdbc;

import java.sql.SQLException;

/**
 * The SQL of a prepared statement with its current parameters filled in, as the driver renders
 * it; quoteStreamsAndUnknowns also quotes stream and unset parameters.
 */
public class PreparedStatementHack {

    public static String asSql(PreparedStatement statement, boolean quoteStreamsAndUnknowns) throws SQLException {
        return statement.asSql(quoteStreamsAndUnknowns);
    }
}
