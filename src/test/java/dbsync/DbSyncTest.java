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
import com.bratatix.tpvand2.AppFlags;
import com.bratatix.tpvand2.LicenseFlags;
import com.bratatix.tpvand2.Screens;
import com.bratatix.tpvand2.pendientes;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bratatix.dbsync.MainService;
import com.bratatix.dbsync.install.activities.InstallActivity;
import com.bratatix.loomis.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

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
    private dbsync.model.ConnectionSchema slave;
    private ActivityController<pendientes> sales;
    private ServiceController<MainService> service;

    /** A fresh database with the app's schema (DatabaseHelper's first start), instrumented for the sync. */
    private MySqlDataSource database(String name) throws Exception {
        try (Connection c = MySqlDbUtils.openConnection("127.0.0.1:3306", "", "root", ""); Statement st = c.createStatement()) {
            st.execute("DROP DATABASE IF EXISTS `" + name + "`");
        }
        ConnectionSettings.mysqlDbName = name;
        assertTrue(DatabaseHelper.lastError, DatabaseHelper.connect());
        MySqlDataSource ds = new MySqlDataSource("127.0.0.1:3306", name, "root", "");
        new DbMigrator(schema, ds, null).migrate();
        return ds;
    }

    private DbSlaveSync connect(MySqlDataSource pos, MySqlDataSource central, TableRegistry registry) throws Exception {
        local = pos.getConnection().unwrap(DbConnection.class);
        remote = central.getConnection().unwrap(DbConnection.class);
        local.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);
        remote.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);
        new SlaveSyncManager(schema, remote, KEY).registerSlave();
        // MainService hands DbSlaveSync the installer's syncMode (1) as its batch size.
        DbSlaveSync sync = new DbSlaveSync(schema, registry, 1);
        sync.setFilter(new PointOfSaleSync(sync, registry, local, remote, 1));
        sync.configureConnections(local, remote);
        slave = sync.openSyncRecord("DBSync Android", KEY);
        return sync;
    }

    /**
     * A PDA on its own copy (local database 127.0.0.1, a PDA server elsewhere): the sales screen
     * starts DorviTecService, whose first cycle carries an account taken on the PDA up to the
     * server database, its lines under the server's account number, and that number comes back;
     * an account taken on the server comes down to the PDA with its line.
     */
    @Test
    public void pdaAccountGoesUpToItsServer() throws Exception {
        MySqlDataSource office = database("tpv_pda_server");
        try (Connection c = office.getConnection(); Statement st = c.createStatement()) {
            st.execute("INSERT INTO p1011997 (N_PARTE, TOTAL, PUNTOVENTA) VALUES (800, 6, 1)");
            st.execute("INSERT INTO p2011997 (N_PARTE, NUM, DESCRIP, IMPORTE) VALUES (800, 990, 'TE', 6)");
        }
        MySqlDataSource pda = database("tpv_pda_local");
        try (Connection till = pda.getConnection(); Statement st = till.createStatement()) {
            st.execute("INSERT INTO p1011997 (N_PARTE, TOTAL, PUNTOVENTA) VALUES (501, 4.5, 1)");
            st.execute("INSERT INTO p2011997 (N_PARTE, NUM, DESCRIP, IMPORTE) VALUES (501, 901, 'CAFE', 3), (501, 902, 'AGUA', 1.5)");
        }
        ConnectionSettings.pdaServerHost = "localhost";
        ConnectionSettings.remoteDbHost = "127.0.0.1";
        ConnectionSettings.remoteDbName = "tpv_pda_server";
        ConnectionSettings.remoteDbUser = "root";
        AppFlags.isTpvMode = false;
        AppFlags.isPdaMode = true;
        LicenseFlags.syncModule = true; // behind the sync module's licence
        sales = Robolectric.buildActivity(pendientes.class).setup();

        try (Connection pdaDb = pda.getConnection(); Connection server = MySqlDbUtils.openConnection("127.0.0.1:3306", "tpv_pda_server", "root", "")) {
            int serverId = 0;
            for (int i = 0; i < 300 && serverId == 0; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
                serverId = count(pdaDb, "SELECT IFNULL(MAX(__dbsync_master_pk), 0) FROM p1011997 WHERE N_PARTE = 501 AND __dbsync_pending_upload = 0");
            }
            assertTrue(serverId > 0);
            assertEquals(1, count(server, "SELECT COUNT(*) FROM p1011997 WHERE N_PARTE = " + serverId + " AND TOTAL = 4.5"));
            assertEquals(2, count(server, "SELECT COUNT(*) FROM p2011997 WHERE N_PARTE = " + serverId));

            int down = 0;
            for (int i = 0; i < 300 && down == 0; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
                down = count(pdaDb, "SELECT COUNT(*) FROM p1011997 p1 JOIN p2011997 p2 USING (N_PARTE) WHERE p1.__dbsync_master_pk = 800 AND p1.TOTAL = 6 AND p2.DESCRIP = 'TE'");
            }
            assertEquals(1, down);
        }
    }

    /** The step on screen of the installer. */
    private static ViewGroup step(Activity wizard) {
        ViewGroup container = wizard.findViewById(R.id.containerLayout);
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i).getVisibility() == View.VISIBLE) return (ViewGroup) container.getChildAt(i);
        }
        throw new AssertionError("no step shown");
    }

    /** The entry under the given label of the step on screen. */
    private static EditText field(Activity wizard, String label) {
        ViewGroup step = step(wizard);
        for (int i = 0; i < step.getChildCount() - 1; i++) {
            View v = step.getChildAt(i);
            if (!(v instanceof EditText) && v instanceof TextView && label.equals(((TextView) v).getText().toString())) {
                return (EditText) step.getChildAt(i + 1);
            }
        }
        throw new AssertionError(label);
    }

    private static void next(Activity wizard) {
        wizard.findViewById(R.id.nextButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The installer's wizard, as config's button opens it: a new sale point (2, BARRA) from the
     * central; the install task (GalroLorTask) registers it in the central and in its company,
     * under the install key the sync service opens with, and the new sale point's database takes
     * the central's schema and catalogue. A sale taken on it before the sync service that the
     * wizard starts runs goes up to the central once the service runs.
     */
    @Test
    public void salePointInstalledThroughTheWizard() throws Exception {
        MySqlDataSource office = database("tpv_install_central");
        try (Connection c = office.getConnection(); Statement st = c.createStatement()) {
            st.execute("INSERT INTO at011997 (ID, DESCRIPCIO, PRE_VENT) VALUES (77, 'CAFE', 1.2)");
        }
        try (Connection c = MySqlDbUtils.openConnection("127.0.0.1:3306", "", "root", ""); Statement st = c.createStatement()) {
            st.execute("DROP DATABASE IF EXISTS tpv_install_pos");
        }
        ConnectionSettings.mysqlDbName = "tpv_install_pos";
        assertTrue(DatabaseHelper.connect());
        Screens.enableClicks();

        // config's "instalar sincronizador" button: InstallActivity.launch from a screen.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        InstallActivity.launch(screen);
        Intent opened = shadowOf(screen).getNextStartedActivity();
        InstallActivity wizard = Robolectric.buildActivity(InstallActivity.class, opened).setup().get();
        next(wizard); // no web-app login: the install type
        ViewGroup types = (ViewGroup) step(wizard).getChildAt(1);
        for (int i = 0; i < types.getChildCount(); i++) {
            RadioButton r = (RadioButton) types.getChildAt(i);
            if (r.getText().toString().startsWith("Instalar nuevo punto de venta")) r.performClick();
        }
        next(wizard);
        field(wizard, "Servidor (servidor:puerto)").setText("127.0.0.1:3306");
        field(wizard, "Base de datos").setText("tpv_install_central");
        field(wizard, "Usuario").setText("root");
        field(wizard, "Contraseña").setText("");
        next(wizard);
        field(wizard, "Número de punto de venta").setText("2");
        field(wizard, "Nombre").setText("BARRA");
        next(wizard); // the company, then the sale point whose settings are copied, then the summary
        next(wizard);
        next(wizard);
        next(wizard);
        for (int i = 0; i < 600 && !InstallActivity.installInProgress; i++) Thread.sleep(10);
        for (int i = 0; i < 600 && InstallActivity.installInProgress; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();

        try (Connection central = office.getConnection(); Connection pos = MySqlDbUtils.openConnection("127.0.0.1:3306", "tpv_install_pos", "root", "")) {
            assertEquals(1, count(central, "SELECT COUNT(*) FROM puntoventa WHERE ID = 2 AND NOMBRE = 'BARRA'"));
            assertEquals(1, count(central, "SELECT COUNT(*) FROM empresas WHERE FIND_IN_SET(2, PTOSVENTA)"));
            assertEquals(1, count(central, "SELECT COUNT(*) FROM dbsync_slaves WHERE install_key = '" + settings.AppSettings.getInstance().installKey + "'"));
            assertEquals(1, count(pos, "SELECT COUNT(*) FROM at011997 WHERE ID = 77 AND DESCRIPCIO = 'CAFE' AND __dbsync_master_pk = 77"));
            assertEquals(1, count(central, "SELECT COUNT(*) FROM puestos WHERE ID = 1 AND PUNTOVENTA = 2"));

            try (Statement st = pos.createStatement()) {
                st.execute("INSERT INTO p1011997 (N_PARTE, TOTAL, PUNTOVENTA) VALUES (601, 3.5, 2)");
            }
            LicenseFlags.syncModule = true; // behind the sync module's licence
            service = Robolectric.buildService(MainService.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().startCommand(0, 1);
            int up = 0;
            for (int i = 0; i < 300 && up == 0; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
                up = count(central, "SELECT COUNT(*) FROM p1011997 WHERE TOTAL = 3.5 AND PUNTOVENTA = 2");
            }
            assertEquals(1, up);
        }
    }

    /**
     * The installer copies the stock limits of the sale point whose settings it copies through
     * MySqlDbUtils.copyQuery, dropping the rows whose warehouse was not copied (GalroLorTask): the
     * rows before a dropped last row are still written.
     */
    @Test
    public void copyKeepsTheRowsBeforeADroppedLastRow() throws Exception {
        MySqlDataSource office = database("tpv_install_copy");
        try (Connection c = office.getConnection(); Statement st = c.createStatement()) {
            st.execute("INSERT INTO articulo_almacen (ID, ID_ARTICULO, ID_ALMACEN, ID_PUNTOVENTA) VALUES (1, 10, 1, 1), (2, 11, 1, 1), (3, 12, 9, 1)");
            MySqlDbUtils.copyQuery(c, "articulo_almacen", "SELECT ID_ARTICULO, ID_ALMACEN FROM articulo_almacen WHERE ID_PUNTOVENTA = 1 ORDER BY ID", row -> {
                if (!Integer.valueOf(1).equals(row.get("id_almacen"))) return null; // warehouse 9 was not copied
                row.put("id_puntoventa", 2);
                return row;
            });
            assertEquals(2, count(c, "SELECT COUNT(*) FROM articulo_almacen WHERE ID_PUNTOVENTA = 2"));
        }
    }

    /**
     * A manager made afresh for a registered install key (as the installer makes one for each new
     * connection) marks the central's deletions, and queues an old-rows download, for that slave.
     */
    @Test
    public void aNewManagerWorksForTheSlaveOfItsInstallKey() throws Exception {
        MySqlDataSource central = database(CENTRAL);
        try (Connection c = central.getConnection(); Statement st = c.createStatement()) {
            new SlaveSyncManager(schema, c, KEY).registerSlave();
            st.execute("INSERT INTO p1011997 (N_PARTE, TOTAL) VALUES (900, 1)");
            st.execute("DELETE FROM p1011997 WHERE N_PARTE = 900");
            new SlaveSyncManager(schema, c, KEY).processAllDeletions();
            new SlaveSyncManager(schema, c, KEY).queueOldRowsDownload("p1011997");

            int slave = count(c, "SELECT id FROM dbsync_slaves WHERE install_key = '" + KEY + "'");
            assertTrue(count(c, "SELECT COUNT(*) FROM dbsync_deletions") > 0);
            assertEquals(count(c, "SELECT COUNT(*) FROM dbsync_deletions"),
                    count(c, "SELECT COUNT(*) FROM dbsync_deletion_processed WHERE slave_id = " + slave));
            assertEquals(1, count(c, "SELECT COUNT(*) FROM dbsync_slave_download_progress WHERE slave_id = " + slave
                    + " AND `table` = 'p1011997_OLDROWS'"));
        }
    }

    private static int count(Connection c, String sql) throws Exception {
        try (Statement st = c.createStatement(); ResultSet rs = st.executeQuery(sql)) {
            rs.next();
            return rs.getInt(1);
        }
    }

    @After
    public void tearDown() throws Exception {
        if (sales != null) sales.pause().stop().destroy();
        if (service != null) service.destroy();
        AppFlags.isTpvMode = true;
        AppFlags.isPdaMode = false;
        LicenseFlags.syncModule = false;
        ConnectionSettings.pdaServerHost = ConnectionSettings.remoteDbHost = ConnectionSettings.remoteDbName = ConnectionSettings.remoteDbUser = "";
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

        DbSlaveSync sync = connect(pos, central, registry);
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
