package app.db.retry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import app.mysqlutil.MySqlDbUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A connection of MySqlDbUtils.openConnection when the server drops its session. */
@RunWith(RobolectricTestRunner.class)
public class DbConnectionTest {

    private static Connection open() throws SQLException {
        return MySqlDbUtils.openConnection("127.0.0.1:3306", "tpv", "root", "");
    }

    private static long sessionId(Statement st) throws SQLException {
        try (ResultSet rs = st.executeQuery("SELECT CONNECTION_ID()")) {
            rs.next();
            return rs.getLong(1);
        }
    }

    private static void kill(long id) throws SQLException {
        try (Connection admin = open(); Statement st = admin.createStatement()) {
            st.execute("KILL CONNECTION " + id);
        }
    }

    @Test
    public void reconnectsAfterTheServerDropsTheSession_butNotInsideAWritingTransaction() throws Exception {
        try (Connection c = open(); Statement st = c.createStatement()) {
            assertTrue(c instanceof DbConnection);
            long first = sessionId(st);
            kill(first);
            // The same statement answers again, on a new session that kept the session settings.
            long second = sessionId(st);
            assertTrue(second != first);
            try (ResultSet rs = st.executeQuery("SELECT @@SESSION.sql_mode LIKE '%NO_AUTO_VALUE_ON_ZERO%'")) {
                rs.next();
                assertEquals(1, rs.getInt(1));
            }

            st.execute("CREATE TEMPORARY TABLE dbconn_t (id INT)");
            c.setAutoCommit(false);
            st.executeUpdate("INSERT INTO dbconn_t VALUES (1)");
            kill(sessionId(st));
            try {
                st.executeQuery("SELECT COUNT(*) FROM dbconn_t");
                fail("a transaction that wrote must not go on silently on a new session");
            } catch (SQLException expected) {
                assertTrue(MySqlDbUtils.isConnectionError(expected));
            }
        }
    }

    @Test
    public void aTransactionThatWroteThroughAPreparedStatementIsNotContinuedOnANewSession() throws Exception {
        try (Connection admin = open(); Statement st = admin.createStatement()) {
            st.execute("CREATE TABLE IF NOT EXISTS dbconn_p (id INT) ENGINE=InnoDB");
            st.execute("DELETE FROM dbconn_p");
        }
        try (Connection c = open(); Statement st = c.createStatement()) {
            c.setAutoCommit(false);
            try (PreparedStatement ps = c.prepareStatement("INSERT INTO dbconn_p VALUES (?)")) {
                ps.setInt(1, 1);
                ps.executeUpdate();
            }
            kill(sessionId(st));
            try {
                st.executeQuery("SELECT COUNT(*) FROM dbconn_p");
                fail("the insert of the dropped session must not be lost silently");
            } catch (SQLException expected) {
                assertTrue(MySqlDbUtils.isConnectionError(expected));
            }
        } finally {
            try (Connection admin = open(); Statement st = admin.createStatement()) {
                st.execute("DROP TABLE IF EXISTS dbconn_p");
            }
        }
    }

    @Test
    public void closeWithAutoCommitClosesAnOpenConnection() throws Exception {
        Connection c = open();
        c.setAutoCommit(false);
        MySqlDbUtils.closeWithAutoCommit(c);
        assertTrue(c.isClosed());
    }

    @Test
    public void intSessionVariableIsReadBackAsTheNumberItHolds() throws Exception {
        try (Connection c = open()) {
            assertEquals(-1, MySqlDbUtils.getAndSetIntSessionVariable(c, "retry_n", 5, -1));
            assertEquals(5, MySqlDbUtils.getAndSetIntSessionVariable(c, "retry_n", 7, -1));
        }
    }
}
