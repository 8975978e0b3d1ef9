package db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.ui.SqlUtils;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Date;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The literal and cursor rules that hand-built SQL rests on, checked against MariaDB itself, in
 * a scratch database of their own.
 */
public class SqlLiteralsTest {

    static Connection c;
    static Statement st;

    @BeforeClass
    public static void open() throws Exception {
        // Registered here: a driver that an earlier test loaded in its own class loader is not seen by this one.
        DriverManager.registerDriver(new com.mysql.jdbc.Driver());
        c = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/?useSSL=false", "root", "");
        st = c.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
        st.execute("CREATE DATABASE IF NOT EXISTS tpv_datautil_test");
        st.execute("USE tpv_datautil_test");
        st.execute("CREATE TEMPORARY TABLE t (id INT PRIMARY KEY, s TEXT, n INT NULL, d DATETIME NULL)");
    }

    @AfterClass
    public static void close() throws Exception {
        st.execute("DROP DATABASE tpv_datautil_test");
        c.close();
    }

    @Test
    public void textAndDatesSurviveTheRoundTrip() throws Exception {
        String tricky = "O'Brien \\ \"x\" \n\r\t 50% a_b \u001a \0 end";
        Date when = SqlUtils.dateTimeFormat.parse("2024-02-29 23:59:58");
        st.execute("INSERT INTO t VALUES (1, " + SqlUtils.quote(tricky) + ", " + SqlUtils.quoteInt(null) + ", "
                + SqlUtils.formatDate(when) + ")");
        st.execute("INSERT INTO t VALUES (2, " + SqlUtils.nullToEmpty(null) + ", 7, " + SqlUtils.formatDate(null) + ")");

        ResultSet rs = st.executeQuery("SELECT * FROM t ORDER BY id");
        assertTrue(ResultSetUtils.seek(rs, "id", 1));
        assertEquals(tricky, rs.getString("s"));
        assertEquals(when, ResultSetUtils.getDate(rs, "d"));
        assertNull(ResultSetUtils.getNullableInt(rs, "n"));
        assertTrue(ResultSetUtils.seek(rs, "id", 2));
        assertEquals("", rs.getString("s"));
        assertEquals(Integer.valueOf(7), ResultSetUtils.getNullableInt(rs, "n"));
        assertNull(ResultSetUtils.getDate(rs, "d"));

        // A LIKE search finds the wildcard characters only where they literally stand.
        String like = "SELECT COUNT(*) FROM t WHERE s LIKE ";
        rs = st.executeQuery(like + SqlUtils.quote("%" + ConnectionUtils.escape("50% a_b") + "%"));
        rs.next();
        assertEquals(1, rs.getInt(1));
        rs = st.executeQuery(like + SqlUtils.quote("%" + ConnectionUtils.escape("50%_a") + "%"));
        rs.next();
        assertEquals(0, rs.getInt(1));
    }

    @Test
    public void searchesCountsAndEndOfRows() throws Exception {
        st.execute("CREATE TEMPORARY TABLE u (id INT PRIMARY KEY, grp VARCHAR(5) NULL)");
        st.execute("INSERT INTO u VALUES (1, 'a'), (2, NULL), (3, 'b')");
        ResultSet rs = st.executeQuery("SELECT * FROM u ORDER BY id");

        // A count leaves the cursor where it was, also before the first row.
        assertEquals(3, ResultSetUtils.countRows(rs));
        assertTrue(rs.isBeforeFirst());
        assertTrue(ResultSetUtils.isEnd(rs));
        rs.absolute(2);
        assertEquals(3, ResultSetUtils.countRows(rs));
        assertEquals(2, rs.getRow());

        // Searches start from the first row, and null finds a NULL column.
        assertTrue(ResultSetUtils.findPair(rs, "id", 3, "grp", "b"));
        assertTrue(ResultSetUtils.seek(rs, "grp", null));
        assertEquals(2, rs.getInt("id"));
        assertTrue(ResultSetUtils.hasRowWith(rs, "id", "1"));
        assertFalse(ResultSetUtils.seek(rs, "id", 4));
        assertTrue(ResultSetUtils.isAfterLast(rs));

        rs = st.executeQuery("SELECT * FROM u WHERE id > 9");
        assertTrue(ResultSetUtils.isEmpty(rs));
        rs.first();
        assertTrue(ResultSetUtils.isEnd(rs));
    }
}
