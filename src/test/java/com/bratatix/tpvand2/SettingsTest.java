package com.bratatix.tpvand2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;

import app.model.ConnectionSettings;
import app.model.ConstantTable;

import com.bratatix.loomis.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * The setting screens as the options hub opens them: a station edited and saved, a payment method
 * made and switched off on one station, an operator added with a permission, the machine's
 * parameters exported to a file and imported back.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private static final String DB = "tpv_settingstest";
    private opciones hub;

    @Before
    public void database() throws Exception {
        ConnectionSettings.mysqlHost = "127.0.0.1";
        ConnectionSettings.mysqlPort = 3306;
        ConnectionSettings.mysqlUser = "root";
        ConnectionSettings.mysqlPassword = "";
        ConnectionSettings.mysqlDbName = DB;
        try (Connection c = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/?useSSL=false", "root", "");
             Statement st = c.createStatement()) {
            st.execute("DROP DATABASE IF EXISTS " + DB);
        }
        // the sales screen, which opens the options hub, holds the app's database helper
        pendientes.database = new Database(RuntimeEnvironment.getApplication());
        assertTrue(DatabaseHelper.lastError, DatabaseHelper.connect());
        try (Statement st = DatabaseHelper.getConnection().createStatement()) {
            st.execute("INSERT INTO puestos (ID, PUNTOVENTA, NOMBRE, NUMERO) VALUES (1, 1, 'BARRA', 1), (2, 1, 'TERRAZA', 2)");
            st.execute("INSERT INTO permisos (ID, CODIGO, DESCRIPCION) VALUES (1, 'ANULAR', 'Anular tickets')");
        }
        hub = Robolectric.buildActivity(opciones.class).setup().get();
    }

    @After
    public void close() {
        DatabaseHelper.release();
    }

    /** Clicks the button on the screen and builds the activity it starts. */
    private static <T extends Activity> T open(Activity from, int button, Class<T> screen) {
        from.findViewById(button).performClick();
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static ResultSet row(String sql) throws Exception {
        ResultSet rs = DatabaseHelper.getConnection().createStatement().executeQuery(sql);
        assertTrue(sql, rs.next());
        return rs;
    }

    @Test
    public void stationIsEditedAndSaved() throws Exception {
        puestos list = open(hub, R.id.BT_PUESTOS, puestos.class);
        ListView rows = list.findViewById(R.id.list_cuenta);
        assertEquals(2, rows.getAdapter().getCount());
        rows.performItemClick(null, 1, 1);
        Intent intent = Shadows.shadowOf(list).getNextStartedActivity();
        puesto screen = Robolectric.buildActivity(puesto.class, intent).setup().get();
        TextView name = screen.findViewById(R.id.ET_NOMBRE);
        assertEquals("TERRAZA", name.getText().toString());
        name.setText("TERRAZA NORTE");
        ((TextView) screen.findViewById(R.id.ET_SERIETKT)).setText("T");
        screen.findViewById(R.id.button_guardar).performClick();
        ResultSet rs = row("SELECT ID, NOMBRE, SERIETKT FROM puestos WHERE ID = 2");
        assertEquals("TERRAZA NORTE", rs.getString(2));
        assertEquals("T", rs.getString(3));
        assertEquals("BARRA", row("SELECT NOMBRE FROM puestos WHERE ID = 1").getString(1));
    }

    @Test
    public void paymentMethodIsSavedPerStation() throws Exception {
        fcobros list = open(hub, R.id.BT_FCOBRO, fcobros.class);
        fcobro screen = open(list, R.id.button_nueva, fcobro.class);
        ((TextView) screen.findViewById(R.id.ET_DESCRIPCIO)).setText("TARJETA");
        ((TextView) screen.findViewById(R.id.ET_CODIGO)).setText("T");
        ((TextView) screen.findViewById(R.id.ET_TIPO)).setText("1");
        ListView stations = screen.findViewById(R.id.list_fraccionesasignadas);
        assertEquals(2, stations.getAdapter().getCount());
        ((CheckBox) stations.getAdapter().getView(1, null, stations).findViewById(R.id.CheckBox01)).setChecked(false);
        screen.findViewById(R.id.button_guardar).performClick();

        ResultSet fc = row("SELECT ID, NOMBRE, CODIGO, TIPO, CUENTA FROM fcobros WHERE NOMBRE = 'TARJETA'");
        assertEquals("T", fc.getString(3));
        assertEquals(1, fc.getInt(4));
        assertEquals("570000001", fc.getString(5));
        ResultSet fcp = row("SELECT id_puesto, activa FROM fcobros_puestos WHERE id_fcobro = " + fc.getInt(1) + " ORDER BY id_puesto");
        assertEquals(1, fcp.getInt(1));
        assertEquals(1, fcp.getInt(2));
        assertTrue(fcp.next());
        assertEquals(2, fcp.getInt(1));
        assertEquals(0, fcp.getInt(2));
        assertFalse(fcp.next());
    }

    @Test
    public void operatorIsAddedWithAPermission() throws Exception {
        operarios screen = open(hub, R.id.BT_LOPERARIOS, operarios.class);
        String id = screen.userId;
        assertEquals("EMPLEADO", row("SELECT TIPO FROM cl011997 WHERE ID = " + id).getString(1));
        ListView available = screen.findViewById(R.id.list_permisos);
        available.performItemClick(null, 0, 0);
        ((TextView) screen.findViewById(R.id.ET_DESCRIPCION)).setText("MARTA");
        ((TextView) screen.findViewById(R.id.ET_CLAVE)).setText("4321");
        ((CheckBox) screen.findViewById(R.id.CHK_ACC_GESTION)).setChecked(true);
        screen.findViewById(R.id.button_guardar).performClick();

        ResultSet op = row("SELECT NOMBRE, CLAVE, ESUSU FROM cl011997 WHERE ID = " + id);
        assertEquals("MARTA", op.getString(1));
        assertEquals(Database.hashPassword("4321"), op.getString(2));
        assertEquals("1", op.getString(3));
        assertEquals("ANULAR", row("SELECT Funcion FROM accesos WHERE Usuario = " + id).getString(1));
        assertEquals(0, (int) screen.permisosCount);
    }

    /** Picks the item of the popup menu the button opens. */
    private static void menu(Activity screen, int button, PopupMenu popup, int item) {
        ShadowLooper.idleMainLooper(); // lets the bound buttons take a click again
        screen.findViewById(button).performClick();
        popup.getMenu().performIdentifierAction(item, 0);
    }

    @Test
    public void machineParametersAreExportedAndImported() throws Exception {
        ParametrosActivity screen = open(hub, R.id.BT_PARAMETROS_VARIOS, ParametrosActivity.class);
        File file = new File(Environment.getExternalStorageDirectory(), "tpv/parametros.json");
        file.getParentFile().mkdirs();
        menu(screen, R.id.exportarButton, screen.exportPopup, 0);
        String json = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        assertTrue(json, json.contains("\"TBOTON\":{\"activo\":false,\"valor\":\"10\""));

        Files.write(file.toPath(), json.replace("\"TBOTON\":{\"activo\":false,\"valor\":\"10\"",
                "\"TBOTON\":{\"activo\":true,\"valor\":\"3\"").getBytes(StandardCharsets.UTF_8));
        menu(screen, R.id.importarButton, screen.importPopup, 0);
        assertEquals("3", ConstantTable.buttonType.getValue());
        ResultSet rs = row("SELECT valor, activo FROM parametros2 WHERE clave = 'TBOTON'");
        assertEquals("3", rs.getString(1));
        assertEquals(1, rs.getInt(2));
        assertFalse(rs.next());
    }
}
