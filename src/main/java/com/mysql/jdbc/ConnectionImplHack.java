/*
 * Reads the database name and port of a ConnectionImpl by reflection on its declared fields. Each
 * field lookup is resolved on first use and cached in a static field, and lookup or access
 * failures are rethrown as RuntimeException.
 */
package com.mysql.jdbc;

import java.lang.reflect.Field;

public class ConnectionImplHack extends ConnectionImpl {

    /**
     * Both caches are filled without synchronization, so concurrent first calls may each resolve
     * the field; the result is the same field either way.
     */
    private static Field DATABASE_FIELD;
    private static Field PORT_FIELD;

    public static String getCatalog(ConnectionImpl connection) {
        if (DATABASE_FIELD == null) {
            try {
                DATABASE_FIELD = ConnectionImpl.class.getDeclaredField("database");
                DATABASE_FIELD.setAccessible(true);
            } catch (NoSuchFieldException e) {
                throw new RuntimeException(e);
            }
        }
        try {
            return (String) DATABASE_FIELD.get(connection);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    public static int getPort(ConnectionImpl connection) {
        if (PORT_FIELD == null) {
            try {
                PORT_FIELD = ConnectionImpl.class.getDeclaredField("port");
                PORT_FIELD.setAccessible(true);
            } catch (NoSuchFieldException e) {
                throw new RuntimeException(e);
            }
        }
        try {
            return (Integer) PORT_FIELD.get(connection);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
