package com.bratatix.tpvand2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.bratatix.tpvand2.Screens.open;
import static com.bratatix.tpvand2.TestDatabase.row;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;

import app.migration.ParameterManager;
import app.model.ConstantTable;
import app.model.PosTerminal;

import com.bratatix.loomis.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import standins.mail.SmtpStandIn;

/**
 * The setting screens as the options hub opens them: a station edited and saved and its mail test
 * sent, a payment method made and switched off on one station, an operator added with a
 * permission, the machine's parameters exported to a file and imported back, copied to another
 * machine and that machine deleted, a room edited with a table placed on its map, a floor object,
 * a payment concept, the online-order settings and their pause.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private static final String DB = "tpv_settingstest";
    private opciones hub;

    @Before
    public void database() throws Exception {
        // the sales screen, which opens the options hub, holds the app's database helper
        pendientes.database = TestDatabase.fresh(DB);
        try (Statement st = DatabaseHelper.getConnection().createStatement()) {
            st.execute("REPLACE INTO puestos (ID, PUNTOVENTA, NOMBRE, NUMERO) VALUES (1, 1, 'BARRA', 1), (2, 1, 'TERRAZA', 2)");
            st.execute("INSERT INTO permisos (ID, CODIGO, DESCRIPCION) VALUES (1, 'ANULAR', 'Anular tickets')");
        }
        ParameterManager.reload(); // the parameters find their station, as on a start with stations
        hub = Robolectric.buildActivity(opciones.class).setup().get();
    }

    @After
    public void close() throws Exception {
        // the parameters as a start without these settings has them: online orders off, station 1, default buttons
        ConstantTable.YOPIDO_ONLINE_ACTIVO.setActive(false);
        ConstantTable.YOPIDO_KIOSK_ZONA.setValue("");
        DatabaseHelper.execute("DELETE FROM parametros2 WHERE CLAVE IN ('PUESTO', 'TBOTON')");
        ParameterManager.reload();
        DatabaseHelper.release();
        Screens.enableClicks(); // the import's debounced click leaves it off: its re-enable dies with this test's looper
    }

    /** The stored row of a parameter, whatever its scope's table. */
    private static ResultSet param(String key) throws Exception {
        return row("SELECT valor, activo FROM (SELECT clave, valor, activo FROM parametros UNION ALL "
                + "SELECT clave, valor, activo FROM parametros2) p WHERE clave = '" + key + "'");
    }

    /** The second station, opened from the hub's station list. */
    private puesto station() {
        puestos list = open(hub, R.id.BT_PUESTOS, puestos.class);
        ListView rows = list.findViewById(R.id.list_cuenta);
        assertEquals(2, rows.getAdapter().getCount());
        rows.performItemClick(null, 1, 1);
        Intent intent = Shadows.shadowOf(list).getNextStartedActivity();
        return Robolectric.buildActivity(puesto.class, intent).setup().get();
    }

    private static void type(Activity screen, int field, String text) {
        ((TextView) screen.findViewById(field)).setText(text);
    }

    @Test
    public void stationIsEditedAndSaved() throws Exception {
        puesto screen = station();
        TextView name = screen.findViewById(R.id.ET_NOMBRE);
        assertEquals("TERRAZA", name.getText().toString());
        name.setText("TERRAZA NORTE");
        type(screen, R.id.ET_SERIETKT, "T");
        screen.findViewById(R.id.button_guardar).performClick();
        ResultSet rs = row("SELECT ID, NOMBRE, SERIETKT FROM puestos WHERE ID = 2");
        assertEquals("TERRAZA NORTE", rs.getString(2));
        assertEquals("T", rs.getString(3));
        assertEquals("BARRA", row("SELECT NOMBRE FROM puestos WHERE ID = 1").getString(1));
    }

    /** With the default colours, the rooms button opens its multi-choice list. */
    @Test
    public void stationRoomButtonOpensTheRoomList() throws Exception {
        DatabaseHelper.execute("INSERT INTO zonas (ID, NOMBRE, CODIGO) VALUES (1, 'SALON', '1')");
        puesto screen = station();
        screen.findViewById(R.id.BT_DESPLEGA_NOSALAS_BT).performClick();
        AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(list != null && list.isShowing());
        ListView rooms = (ListView) ((FrameLayout) Shadows.shadowOf(list).getView()).getChildAt(0);
        assertEquals(1, rooms.getAdapter().getCount());
    }

    @Test
    public void stationIsDuplicated() throws Exception {
        puesto screen = station();
        screen.findViewById(R.id.BT_DUPLICAR).performClick();
        Intent intent = Shadows.shadowOf(screen).getNextStartedActivity();
        // the copy screen must be in the manifest, or Android refuses to start it
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0));
        dpuesto copy = Robolectric.buildActivity(dpuesto.class, intent).setup().get();
        type(copy, R.id.ET_NOMBRE, "TERRAZA 2");
        copy.findViewById(R.id.button_guardar).performClick();
        ResultSet rs = row("SELECT NOMBRE, NUMERO FROM puestos WHERE ID > 2");
        assertEquals("TERRAZA 2", rs.getString(1));
        assertEquals(2, rs.getInt(2));
    }

    @Test
    public void paymentMethodIsSavedPerStation() throws Exception {
        fcobros list = open(hub, R.id.BT_FCOBRO, fcobros.class);
        fcobro screen = open(list, R.id.button_nueva, fcobro.class);
        type(screen, R.id.ET_DESCRIPCIO, "TARJETA");
        type(screen, R.id.ET_CODIGO, "T");
        type(screen, R.id.ET_TIPO, "1");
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
        type(screen, R.id.ET_DESCRIPCION, "MARTA");
        type(screen, R.id.ET_CLAVE, "4321");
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

    @Test
    public void roomIsEditedAndATableIsPlacedOnItsMap() throws Exception {
        DatabaseHelper.execute("INSERT INTO zonas (ID, NOMBRE, CODIGO) VALUES (1, 'SALON', '1')");
        salas list = open(hub, R.id.BT_LISTADO_SALAS, salas.class);
        ((ListView) list.findViewById(R.id.list_cuenta)).performItemClick(null, 0, 0);
        sala room = Robolectric.buildActivity(sala.class, Shadows.shadowOf(list).getNextStartedActivity()).setup().get();
        type(room, R.id.ET_DESCRIPCION, "COMEDOR");
        beta2025_salas map = open(room, R.id.BT_DISENIO, beta2025_salas.class);
        room.findViewById(R.id.button_guardar).performClick();
        assertEquals("COMEDOR", row("SELECT NOMBRE FROM zonas WHERE ID = 1").getString(1));

        map.onWindowFocusChanged(true);
        map.findViewById(R.id.Button_mesanueva).performClick();
        assertEquals(1, map.tableRows.length);
        map.tableViews[0].performClick();
        map.findViewById(R.id.IB_DER).performClick();
        map.findViewById(R.id.IB_ABA).performClick();
        map.findViewById(R.id.button_guardar).performClick();
        ResultSet rs = row("SELECT SALA, IZQ, ARR FROM mesas");
        assertEquals(1, rs.getInt(1));
        // portrait: the canvas is the screen's width wide and width / 1.209523 high, kept as 889 x 785
        assertEquals(10 * 889 / map.screenWidth, rs.getInt(2));
        assertEquals(10 * 785 / map.canvasLayout.getLayoutParams().height, rs.getInt(3));
    }

    @Test
    public void tablesArrangedInTheGridStayAtTheGridMarginOnTheMap() throws Exception {
        DatabaseHelper.execute("INSERT INTO zonas (ID, NOMBRE, CODIGO) VALUES (1, 'SALON', '1')");
        salas list = open(hub, R.id.BT_LISTADO_SALAS, salas.class);
        ((ListView) list.findViewById(R.id.list_cuenta)).performItemClick(null, 0, 0);
        sala room = Robolectric.buildActivity(sala.class, Shadows.shadowOf(list).getNextStartedActivity()).setup().get();
        beta2025_salas map = open(room, R.id.BT_DISENIO, beta2025_salas.class);
        map.onWindowFocusChanged(true);
        map.findViewById(R.id.Button_mesanueva).performClick();
        map.findViewById(R.id.BT_CUADRICULA_MESAS).performClick();
        // the grid puts the first table 20 pixels from the canvas's top-left corner; the reload shows it there
        RelativeLayout.LayoutParams at = (RelativeLayout.LayoutParams) map.tableViews[0].getLayoutParams();
        assertEquals(20, at.leftMargin, 1);
        assertEquals(20, at.topMargin, 1);
    }

    @Test
    public void floorObjectIsAddedAndDeletedFromItsList() throws Exception {
        objetos_lista list = open(hub, R.id.BT_LISTADO_OBJETOS, objetos_lista.class);
        objetos screen = open(list, R.id.button_nueva, objetos.class);
        type(screen, R.id.ET_DESCRIPCION, "BARRA");
        type(screen, R.id.ET_IZQ, "120");
        screen.findViewById(R.id.button_guardar).performClick();
        ResultSet rs = row("SELECT NOMBRE, IZQ FROM objetos");
        assertEquals("BARRA", rs.getString(1));
        assertEquals(120, rs.getInt(2));
        assertFalse(rs.next());

        list.reloadList("", ""); // as on the editor's return
        ListView rows = list.findViewById(R.id.list_cuenta);
        ((CheckBox) rows.getAdapter().getView(0, null, rows).findViewById(R.id.CB_SELECCION)).setChecked(true);
        list.findViewById(R.id.button_borrar).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(DatabaseHelper.query("SELECT * FROM objetos").next());
        assertEquals(0, rows.getAdapter().getCount());
    }

    @Test
    public void paymentConceptIsAddedAndDeleted() throws Exception {
        conceptospagos list = open(hub, R.id.BT_CONCEPTOS_PAGOS, conceptospagos.class);
        conceptopagos screen = open(list, R.id.button_nueva, conceptopagos.class);
        type(screen, R.id.ET_DESCRIPCIO, "PROPINAS");
        screen.findViewById(R.id.button_guardar).performClick();
        assertEquals("PROPINAS", row("SELECT NOMBRE FROM concpagos").getString(1));

        list.loadRows(); // as on the editor's return
        ListView rows = list.findViewById(R.id.list_cuenta);
        assertEquals(1, rows.getAdapter().getCount());
        ((CheckBox) rows.getAdapter().getView(0, null, rows).findViewById(R.id.CB_SELECCION)).setChecked(true);
        list.findViewById(R.id.button_borrar).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(DatabaseHelper.query("SELECT * FROM concpagos").next());
        assertEquals(0, rows.getAdapter().getCount());
        list.findViewById(R.id.Button_salir).performClick();
        assertTrue(list.isFinishing());
    }

    @Test
    public void onlineOrdersAreSetUpAndPaused() throws Exception {
        DatabaseHelper.execute("INSERT INTO empresas (ID, PTOSVENTA) VALUES (1, '1')");
        config_web_pedidos screen = open(hub, R.id.BT_config_web_pedidos, config_web_pedidos.class);
        type(screen, R.id.ET_PARAR_PEDIDOS_TIEMPO, "2");
        long now = System.currentTimeMillis();
        screen.findViewById(R.id.BT_PARAR_PEDIDOS_HORAS).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.TV_PARAR_PEDIDOS_ACTUAL).getVisibility());
        String until = param("YOPIDO_ONLINE_PARAR_PEDIDOS").getString(1);
        long pause = ConstantTable.YOPIDO_ONLINE_PARAR_PEDIDOS.getDate().getTime() - now;
        assertTrue(until + " " + pause, pause > 7_190_000 && pause < 7_210_000);

        ((CheckBox) screen.findViewById(R.id.CHK_YOPIDO_ONLINE_ACTIVO)).setChecked(true);
        type(screen, R.id.ET_ZONA, " 3 ");
        type(screen, R.id.ET_webClientesTextoProteccionDatos, "Sus datos no se ceden");
        screen.findViewById(R.id.BT_GUARDA).performClick();
        assertEquals(1, param("YOPIDO_ONLINE_ACTIVO").getInt(2));
        assertEquals("3", param("YOPIDO_KIOSK_ZONA").getString(1));
        assertEquals("Sus datos no se ceden", row("SELECT webClientesTextoProteccionDatos FROM empresas").getString(1));
        assertTrue(screen.isFinishing());

        screen = open(hub, R.id.BT_config_web_pedidos, config_web_pedidos.class);
        assertTrue(((CheckBox) screen.findViewById(R.id.CHK_YOPIDO_ONLINE_ACTIVO)).isChecked());
        screen.findViewById(R.id.BT_PARAR_PEDIDOS_REANUDAR).performClick();
        assertEquals("", param("YOPIDO_ONLINE_PARAR_PEDIDOS").getString(1));
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.TV_PARAR_PEDIDOS_ACTUAL).getVisibility());
    }

    @Test
    public void onlineOrdersArePausedForAMonth() throws Exception {
        config_web_pedidos screen = open(hub, R.id.BT_config_web_pedidos, config_web_pedidos.class);
        type(screen, R.id.ET_PARAR_PEDIDOS_TIEMPO, "720");
        long now = System.currentTimeMillis();
        screen.findViewById(R.id.BT_PARAR_PEDIDOS_HORAS).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.TV_PARAR_PEDIDOS_ACTUAL).getVisibility());
        long pause = ConstantTable.YOPIDO_ONLINE_PARAR_PEDIDOS.getDate().getTime() - now;
        assertTrue(param("YOPIDO_ONLINE_PARAR_PEDIDOS").getString(1) + " " + pause, pause > 2_591_990_000L && pause < 2_592_010_000L);
    }

    @Test
    public void machineParametersAreCopiedToAnotherMachineWhichIsThenDeleted() throws Exception {
        DatabaseHelper.execute("INSERT INTO parametros2 (CLAVE, VALOR, ACTIVO, CLAVE_PASO, PUNTOVENTA, WA) VALUES "
                + "('NOMBRE_EQUIPO', 'CAJA 2', 1, 'OTRA', 1, 'WA'), ('TBOTON', '7', 0, 'OTRA', 1, 'WA'), "
                + "('TBOTON', '4', 1, '" + Tpvand2Application.getCurrentStepKey() + "', 1, 'WA'), "
                + "('PUESTO', '2', 1, '" + Tpvand2Application.getCurrentStepKey() + "', 1, 'WA'), ('PUESTO', '3', 1, 'OTRA', 1, 'WA')");
        // a value this machine's station (2) holds goes to the other machine's station (3)
        DatabaseHelper.execute("INSERT INTO parametros (CLAVE, VALOR, ACTIVO, PUESTO, PUNTOVENTA, WA, OBSERVACIONES) "
                + "VALUES ('PIE_TICKET', 'GRACIAS', 1, 2, 1, 'WA', 'PIE')");
        ParametrosActivity screen = open(hub, R.id.BT_PARAMETROS_VARIOS, ParametrosActivity.class);
        menu(screen, R.id.exportarButton, screen.exportPopup, 1);
        Dialog pick = ShadowDialog.getLatestDialog();
        Spinner targets = pick.findViewById(R.id.maquinaSpinner);
        assertEquals(1, targets.getCount()); // this machine is no target
        ShadowLooper.idleMainLooper();
        pick.findViewById(R.id.okButton).performClick();
        ResultSet copied = row("SELECT VALOR, ACTIVO FROM parametros2 WHERE CLAVE = 'TBOTON' AND CLAVE_PASO = 'OTRA'");
        assertEquals("4", copied.getString(1));
        assertEquals(1, copied.getInt(2));
        assertEquals("CAJA 2", row("SELECT VALOR FROM parametros2 WHERE CLAVE = 'NOMBRE_EQUIPO' AND CLAVE_PASO = 'OTRA'").getString(1));
        assertEquals("GRACIAS", row("SELECT VALOR FROM parametros WHERE CLAVE = 'PIE_TICKET' AND PUESTO = 3").getString(1));

        Spinner machines = screen.findViewById(R.id.filtroMaquinaSpinner);
        for (int i = 0; i < machines.getCount(); i++) {
            Object m = machines.getItemAtPosition(i);
            if (m != null && "OTRA".equals(((PosTerminal) m).getStepKey())) machines.setSelection(i);
        }
        ShadowLooper.idleMainLooper();
        screen.findViewById(R.id.borrarMaquinaButton).performClick();
        ShadowLooper.idleMainLooper();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(DatabaseHelper.query("SELECT * FROM parametros2 WHERE CLAVE_PASO = 'OTRA'").next());
        assertTrue(DatabaseHelper.query("SELECT * FROM parametros2 WHERE CLAVE = 'TBOTON'").next());
    }

    @Test
    public void stationMailTestReachesTheMailServer() throws Exception {
        try (SmtpStandIn smtp = new SmtpStandIn(0)) {
            puesto screen = station();
            type(screen, R.id.ET_SMTP_SERVER, "127.0.0.1");
            type(screen, R.id.ET_SMTP_PORT, "" + smtp.port());
            type(screen, R.id.ET_SMTP_USER, "");
            type(screen, R.id.ET_SMTP_TIPO, "");
            type(screen, R.id.ET_DESTINATARIO, "jefe@bar.test");
            type(screen, R.id.ET_MAILDESDE, "caja@bar.test");
            type(screen, R.id.ET_ASUNTO_MAIL, "Prueba");
            type(screen, R.id.ET_ENCABEZADO_MAIL, "Cabecera");
            type(screen, R.id.ET_PIE_MAIL, "Pie");
            screen.findViewById(R.id.BT_TEST).performClick();
            List<String> mails = smtp.awaitMessages(1, 10_000);
            assertEquals(1, mails.size());
            assertEquals("[jefe@bar.test]", smtp.recipients().toString());
            assertTrue(mails.get(0), mails.get(0).contains("Subject: Prueba"));
            assertTrue(mails.get(0), mails.get(0).contains("Cabecera\r\n\r\nPie"));
        }
    }

    @Test
    public void hubOpensTheRoomMapsOrTheirSubzones() throws Exception {
        DatabaseHelper.execute("INSERT INTO zonas (ID, NOMBRE, CODIGO) VALUES (1, 'SALON', '1')");
        editasala rooms = open(hub, R.id.button_salas, editasala.class);
        ((ListView) rooms.findViewById(R.id.list_cuenta)).performItemClick(null, 0, 0);
        Intent map = Shadows.shadowOf(rooms).getNextStartedActivity();
        assertEquals(beta2025_salas.class.getName(), map.getComponent().getClassName());
        beta2025_salas editor = Robolectric.buildActivity(beta2025_salas.class, map).setup().get();
        assertEquals("SALON", ((TextView) editor.findViewById(R.id.ET_DESCRIPCION)).getText().toString());
        ConstantTable.MODO_SUBZONAS.setActive(true);
        try {
            ShadowLooper.idleMainLooper();
            open(hub, R.id.button_salas, GestionZonasActivity.class);
        } finally {
            ConstantTable.MODO_SUBZONAS.setActive(false);
        }
    }
}
