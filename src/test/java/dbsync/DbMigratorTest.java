package dbsync;

import static org.junit.Assert.assertEquals;

import app.mysqlutil.MySqlDbUtils;
import config.MySqlDataSource;
import dbsync.model.SyncSchema;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The triggers DbMigrator installs: what the app writes is flagged, what the sync writes is not. */
@RunWith(RobolectricTestRunner.class)
public class DbMigratorTest {
    private static final String DB = "tpv_sync_migrator";

    private static String row(Statement st, String sql) throws Exception {
        try (ResultSet rs = st.executeQuery(sql)) {
            return rs.next() ? rs.getString(1) : null;
        }
    }

    @Test
    public void triggersFlagAppWritesOnly() throws Exception {
        try (Connection c = MySqlDbUtils.openConnection("127.0.0.1:3306", "", "root", ""); Statement st = c.createStatement()) {
            st.execute("DROP DATABASE IF EXISTS `" + DB + "`");
            st.execute("CREATE DATABASE `" + DB + "`");
            st.execute("CREATE TABLE `" + DB + "`.`cierres` (`ID` INT NOT NULL AUTO_INCREMENT, `TOTAL` DECIMAL(15,4) DEFAULT 0, PRIMARY KEY (`ID`))");
        }
        MySqlDataSource ds = new MySqlDataSource("127.0.0.1:3306", DB, "root", "");
        DbMigrator migrator = new DbMigrator(SyncSchema.load(), ds, null);
        migrator.migrate();

        try (Connection c = ds.getConnection(); Statement st = c.createStatement()) {
            String flags = "SELECT CONCAT(__dbsync_dirty, ',', __dbsync_pending_upload, ',', version) FROM cierres WHERE ID = ";
            st.execute("INSERT INTO cierres (ID, TOTAL) VALUES (1, 10)");
            assertEquals("1,1,0", row(st, flags + 1));

            // The sync's own sessions write with the triggers off: nothing is flagged or logged.
            st.execute("SET @disable_triggers := 1");
            st.execute("UPDATE cierres SET __dbsync_dirty = 0, __dbsync_pending_upload = 0 WHERE ID = 1");
            st.execute("INSERT INTO cierres (ID, TOTAL, __dbsync_dirty, __dbsync_pending_upload) VALUES (2, 5, 0, 0)");
            assertEquals("0,0,0", row(st, flags + 2));
            st.execute("DELETE FROM cierres WHERE ID = 2");
            assertEquals("0", row(st, "SELECT COUNT(*) FROM dbsync_deletions"));

            st.execute("SET @disable_triggers := 0");
            st.execute("UPDATE cierres SET TOTAL = 12 WHERE ID = 1");
            assertEquals("1,1,1", row(st, flags + 1));
            st.execute("DELETE FROM cierres WHERE ID = 1");
            assertEquals("cierres,1", row(st, "SELECT CONCAT(`table`, ',', table_pk) FROM dbsync_deletions"));
        }
    }
}
