package app.mysqlutil;

import static org.junit.Assert.assertEquals;


import com.bratatix.tpvand2.DatabaseHelper;
import com.bratatix.tpvand2.TestDatabase;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Collections;
import java.util.HashSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The MySQL part of a backup (the dump BackupTask zips) and of a restore (RestoreTask), on a
 * scratch database created by the app's own first start.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseDumpTest {
    private static final String DB = "tpv_utiltest";
    private Connection con;

    @Before
    public void database() throws Exception {
        TestDatabase.fresh(DB);
        con = DatabaseHelper.getConnection();
    }

    @After
    public void close() {
        DatabaseHelper.release();
    }

    private void exec(String sql) throws Exception {
        try (Statement st = con.createStatement()) {
            st.execute(sql);
        }
    }

    private String one(String sql) throws Exception {
        try (Statement st = con.createStatement(); ResultSet rs = st.executeQuery(sql)) {
            return rs.next() ? rs.getString(1) : "(none)";
        }
    }

    private byte[] dump() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DatabaseDump.exportDatabase(RuntimeEnvironment.getApplication(), con, out, true, null);
        return out.toByteArray();
    }

    /** A backup taken, the data changed, the backup restored: the change is gone, odd text intact. */
    @Test
    public void restoreUndoesTheChangesMadeAfterTheBackup() throws Exception {
        String odd = "O'Brien \\ \"x\"\nsegunda línea; DROP TABLE x;";
        exec("REPLACE INTO cl011997 (ID, NOMBRE, CIF) VALUES (1, 'ANA', NULL), (2, '" + odd.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n") + "', 'B1')");
        exec("INSERT INTO p1011997 (N_PARTE, TOTAL, FECHA_FIN) VALUES (10, 12.5, '2024-03-05 10:00:00')");
        byte[] backup = dump();

        exec("UPDATE cl011997 SET NOMBRE = 'CAMBIADO' WHERE ID = 1");
        exec("DELETE FROM cl011997 WHERE ID = 2");
        exec("REPLACE INTO cl011997 (ID, NOMBRE) VALUES (3, 'NUEVO')");
        exec("DELETE FROM p1011997");

        DatabaseDump.importDatabase(RuntimeEnvironment.getApplication(), con, backup.length, new ByteArrayInputStream(backup), null, null);

        assertEquals("ANA", one("SELECT NOMBRE FROM cl011997 WHERE ID = 1"));
        assertEquals(odd, one("SELECT NOMBRE FROM cl011997 WHERE ID = 2"));
        assertEquals(null, one("SELECT CIF FROM cl011997 WHERE ID = 1"));
        assertEquals("0", one("SELECT COUNT(*) FROM cl011997 WHERE ID = 3"));
        assertEquals("12.5", one("SELECT TOTAL FROM p1011997 WHERE N_PARTE = 10"));
        assertEquals("2024-03-05 10:00:00", one("SELECT DATE_FORMAT(FECHA_FIN, '%Y-%m-%d %H:%i:%s') FROM p1011997"));
    }

    /** A restore of some tables (opciones' partial restores) leaves the other tables as they are. */
    @Test
    public void restoreOfSomeTablesLeavesTheOthers() throws Exception {
        exec("REPLACE INTO cl011997 (ID, NOMBRE) VALUES (1, 'ANA')");
        exec("INSERT INTO fa011997 (ID, NOMBRE) VALUES (1, 'BEBIDAS')");
        byte[] backup = dump();
        exec("UPDATE cl011997 SET NOMBRE = 'CAMBIADO'");
        exec("UPDATE fa011997 SET NOMBRE = 'CAMBIADA'");

        DatabaseDump.importDatabase(RuntimeEnvironment.getApplication(), con, backup.length, new ByteArrayInputStream(backup),
                new HashSet<>(Collections.singleton("CL011997")), null);

        assertEquals("ANA", one("SELECT NOMBRE FROM cl011997"));
        assertEquals("CAMBIADA", one("SELECT NOMBRE FROM fa011997"));
    }
}
