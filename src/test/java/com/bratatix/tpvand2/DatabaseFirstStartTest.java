package com.bratatix.tpvand2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import app.model.ConnectionSettings;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * First start on an empty database (a scratch one, tpv_datatest) through DatabaseHelper.connect(),
 * then an account with two lines written and read through DatabaseHelper and Database.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseFirstStartTest {

    private static final String DB = "tpv_datatest";

    @Before
    public void emptyDatabase() throws Exception {
        ConnectionSettings.mysqlHost = "127.0.0.1";
        ConnectionSettings.mysqlPort = 3306;
        ConnectionSettings.mysqlUser = "root";
        ConnectionSettings.mysqlPassword = "";
        ConnectionSettings.mysqlDbName = DB;
        Class.forName("com.mysql.jdbc.Driver");
        try (Connection c = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/?useSSL=false", "root", "");
             Statement st = c.createStatement()) {
            st.execute("DROP DATABASE IF EXISTS " + DB);
        }
        new Database(RuntimeEnvironment.getApplication());
        DatabaseHelper.operatorId = "";
    }

    @Test
    public void firstStartThenAccountWithTwoLines() throws Exception {
        assertTrue(DatabaseHelper.lastError, DatabaseHelper.connect());

        String nParte = DatabaseHelper.insert("INSERT INTO p1011997 (CODCLIENTE, FECHA_FAC, ID_SINTOMA, TOTAL) VALUES ('1', NOW(), 7, 0)");
        assertFalse(DatabaseHelper.lastError, nParte.isEmpty());
        try (PreparedStatement ps = Database.prepareStatement(
                "INSERT INTO p2011997 (N_PARTE, DESCRIP, CANTIDAD, PRE_VENT, IMPORTE) VALUES (?, ?, ?, ?, ?)")) {
            Object[][] lines = {{"CAFE", 2, "1.20"}, {"TOSTADA", 1, "2.50"}};
            for (Object[] l : lines) {
                BigDecimal price = new BigDecimal((String) l[2]);
                ps.setString(1, nParte);
                ps.setString(2, (String) l[0]);
                ps.setInt(3, (Integer) l[1]);
                ps.setBigDecimal(4, price);
                ps.setBigDecimal(5, price.multiply(BigDecimal.valueOf((Integer) l[1])));
                ps.executeUpdate();
            }
        }
        assertEquals("Ok", Database.execute("UPDATE p1011997 SET TOTAL = (SELECT SUM(IMPORTE) FROM p2011997 WHERE N_PARTE = "
                + nParte + ") WHERE N_PARTE = " + nParte));

        ResultSet rs = Database.query("SELECT p1.TOTAL, p1.ID_SINTOMA, p2.DESCRIP, p2.IMPORTE FROM p1011997 p1"
                + " JOIN p2011997 p2 ON p2.N_PARTE = p1.N_PARTE WHERE p1.N_PARTE = " + nParte + " ORDER BY p2.NUM");
        assertTrue(rs.next());
        assertEquals(0, new BigDecimal("4.90").compareTo(rs.getBigDecimal("TOTAL")));
        assertEquals(7, rs.getInt("ID_SINTOMA"));
        assertEquals("CAFE", rs.getString("DESCRIP"));
        assertTrue(rs.next());
        assertEquals("TOSTADA", rs.getString("DESCRIP"));
        assertFalse(rs.next());
        DatabaseHelper.release();

        // A second start finds the tables and keeps the account.
        assertTrue(DatabaseHelper.connect());
        assertEquals(2, DatabaseHelper.countRows("p2011997", "NUM", "AND N_PARTE = " + nParte));
    }

    @Test
    public void failedStatementsReportInLastError() {
        DatabaseHelper.connect();
        assertEquals("Error", DatabaseHelper.execute("UPDATE no_such_table SET x = 1"));
        assertTrue(DatabaseHelper.lastError.contains("no_such_table"));
        assertNull(DatabaseHelper.query("SELECT nothing FROM no_such_table"));
        assertEquals("", DatabaseHelper.insert("INSERT INTO no_such_table VALUES (1)"));
        assertTrue(Database.executeWithResult("DELETE FROM no_such_table").startsWith("Error "));
    }

    @Test
    public void operatorAccessComesFromAccesosThenPermisos() {
        DatabaseHelper.connect();
        Database.execute("INSERT INTO permisos (CODIGO, ACCESO) VALUES ('HACERZ', 0)");
        Database.execute("INSERT INTO accesos (Usuario, Funcion, ACCESO) VALUES ('5', 'HACERZ', 2), ('5', 'ADMIN', 0)");
        DatabaseHelper.operatorId = "5";
        assertEquals(2, Database.checkPermission(null, "HACERZ", false));
        assertFalse(DatabaseHelper.hasPermission(null, "ADMIN"));
        assertTrue(DatabaseHelper.hasPermission(null, "ARTICULOS"));
        DatabaseHelper.operatorId = "6";
        assertEquals(0, Database.checkPermission(null, "HACERZ", false));
    }

    @Test
    public void localConfigSaysNothingToMigrate() {
        Cursor c = Database.rawQuerySqlite("SELECT no_pasar_sqlite FROM config");
        assertTrue(c.moveToFirst());
        assertEquals(1, c.getInt(0));
        c.close();
        Database.executeLocal("UPDATE config SET PENDIENTE_PRIMER_ARRANQUE_PDA = 1");
        c = Database.rawQuerySqlite("SELECT PENDIENTE_PRIMER_ARRANQUE_PDA FROM config");
        assertTrue(c.moveToFirst());
        assertEquals(1, c.getInt(0));
        c.close();
    }

    @Test
    public void typedNumbersBecomeSqlNumbers() {
        assertEquals("1234.50", Database.toSqlNumber("1.234,50"));
        assertEquals("3.5", Database.toSqlNumber(" 3.5 "));
        assertEquals("0", Database.toSqlNumber(""));
    }
}
