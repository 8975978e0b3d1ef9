package dbsync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.db.retry.DbConnection;
import app.model.ConnectionSettings;
import app.mysqlutil.MySqlDbUtils;
import com.bratatix.tpvand2.DatabaseHelper;
import config.MySqlDataSource;
import dbsync.model.SyncSchema;
import dbsync.model.TableRegistry;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A sale point and its central as two scratch databases on the local MariaDB: a sale written on
 * the sale point reaches the central through DbSlaveSync; a line deleted and a sale taken there
 * come down to the sale point.
 */
@RunWith(RobolectricTestRunner.class)
public class DbSyncTest {
    private static final String POS = "tpv_sync_pos";
    private static final String CENTRAL = "tpv_sync_central";
    private static final String KEY = "pos-install-key";

    private final SyncSchema schema = SyncSchema.load();
    private final TableRegistry registry = TableRegistry.forProfile("puntoventa_de_varios");
    private DbConnection local;
    private DbConnection remote;

    /** A fresh database with the app's schema (DatabaseHelper's first start), instrumented for the sync. */
    private MySqlDataSource database(String name) throws Exception {
        try (Connection c = MySqlDbUtils.openConnection("127.0.0.1:3306", "", "root", ""); Statement st = c.createStatement()) {
            st.execute("DROP DATABASE IF EXISTS `" + name + "`");
        }
        ConnectionSettings.mysqlDbName = name;
        assertTrue(DatabaseHelper.connect());
        MySqlDataSource ds = new MySqlDataSource("127.0.0.1:3306", name, "root", "");
        new DbMigrator(schema, ds, null).migrate();
        return ds;
    }

    private DbSlaveSync connect(MySqlDataSource pos, MySqlDataSource central) throws Exception {
        local = pos.getConnection().unwrap(DbConnection.class);
        remote = central.getConnection().unwrap(DbConnection.class);
        local.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);
        remote.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);
        new SlaveSyncManager(schema, remote, KEY).registerSlave();
        // MainService hands DbSlaveSync the installer's syncMode (1) as its batch size.
        DbSlaveSync sync = new DbSlaveSync(schema, registry, 1);
        sync.setFilter(new PointOfSaleSync(sync, registry, local, remote, 1));
        sync.configureConnections(local, remote);
        sync.openSyncRecord("DBSync Android", KEY);
        return sync;
    }

    private static int count(Connection c, String sql) throws Exception {
        try (Statement st = c.createStatement(); ResultSet rs = st.executeQuery(sql)) {
            rs.next();
            return rs.getInt(1);
        }
    }

    @After
    public void tearDown() throws Exception {
        if (local != null) local.close();
        if (remote != null) remote.close();
        ConnectionSettings.mysqlDbName = "tpv";
        DatabaseHelper.connect();
    }

    @Test
    public void salesTravelBothWays() throws Exception {
        MySqlDataSource central = database(CENTRAL);
        MySqlDataSource pos = database(POS);

        // The till writes a sale on its own connection, where the triggers flag it.
        try (Connection till = pos.getConnection(); Statement st = till.createStatement()) {
            st.execute("INSERT INTO p1011997 (N_PARTE, TOTAL, PUNTOVENTA, SERIE, NUMERO) VALUES (501, 7.5, 1, 'T', 1)");
            st.execute("INSERT INTO p2011997 (N_PARTE, NUM, DESCRIP, CANTIDAD, IMPORTE) VALUES (501, 901, 'CAFE', 2, 3), (501, 902, 'AGUA', 1, 1.5)");
        }

        DbSlaveSync sync = connect(pos, central);
        for (int i = 0; i < 4; i++) sync.uploadAll();

        assertEquals(1, count(remote, "SELECT COUNT(*) FROM p1011997 WHERE N_PARTE = 501 AND TOTAL = 7.5"));
        assertEquals(2, count(remote, "SELECT COUNT(*) FROM p2011997 WHERE N_PARTE = 501"));
        assertEquals(0, count(local, "SELECT COUNT(*) FROM p1011997 WHERE __dbsync_pending_upload <> 0"));

        // The central deletes a line and takes a sale of its own; both come down to the sale point.
        try (Connection office = central.getConnection(); Statement st = office.createStatement()) {
            st.execute("DELETE FROM p2011997 WHERE NUM = 902");
            st.execute("INSERT INTO p1011997 (N_PARTE, TOTAL, PUNTOVENTA) VALUES (700, 9, 1)");
            st.execute("INSERT INTO p2011997 (N_PARTE, NUM, DESCRIP) VALUES (700, 950, 'PAN')");
        }
        for (int i = 0; i < 4; i++) sync.uploadAll();
        assertEquals(1, count(local, "SELECT COUNT(*) FROM p2011997 WHERE N_PARTE = 501"));
        assertEquals(1, count(local, "SELECT COUNT(*) FROM p1011997 WHERE N_PARTE = 700 AND TOTAL = 9"));
        assertEquals(1, count(local, "SELECT COUNT(*) FROM p2011997 WHERE N_PARTE = 700"));
    }
}
