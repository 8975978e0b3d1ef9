package com.bratatix.tpvand2;

import static org.junit.Assert.assertTrue;

import app.model.ConnectionSettings;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.robolectric.RuntimeEnvironment;

/** Tests' shared setup: points the app's settings at a scratch database on this machine's MariaDB, dropped and created fresh by the app. */
public final class TestDatabase {
    private TestDatabase() {
    }

    /** The app's database helper, as the sales screen holds it, over the fresh database. */
    public static Database fresh(String name) throws Exception {
        ConnectionSettings.mysqlHost = "127.0.0.1";
        ConnectionSettings.mysqlPort = 3306;
        ConnectionSettings.mysqlUser = "root";
        ConnectionSettings.mysqlPassword = "";
        ConnectionSettings.mysqlDbName = name;
        Class.forName("com.mysql.jdbc.Driver");
        try (Connection c = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/?useSSL=false", "root", "");
             Statement st = c.createStatement()) {
            st.execute("DROP DATABASE IF EXISTS " + name);
        }
        Database database = new Database(RuntimeEnvironment.getApplication());
        assertTrue(DatabaseHelper.lastError, DatabaseHelper.connect());
        return database;
    }

    /** The first row of a query, which must have one. */
    public static ResultSet row(String sql) throws Exception {
        ResultSet rs = DatabaseHelper.getConnection().createStatement().executeQuery(sql);
        assertTrue(sql, rs.next());
        return rs;
    }
}
