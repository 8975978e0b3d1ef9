package com.bratatix.tpvand2.utilidades_apk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.bratatix.tpvand2.Screens.open;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;

import app.model.ConnectionSettings;

import com.bratatix.loomis.R;
import com.bratatix.tpvand2.DatabaseHelper;

import java.sql.ResultSet;
import java.sql.Statement;
import java.util.concurrent.Callable;

import com.bratatix.tpvand2.Database;
import com.bratatix.tpvand2.Screens;
import com.bratatix.tpvand2.TestDatabase;
import com.bratatix.tpvand2.activities.LaunchSettingsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The maintenance utilities (inicial and the screens it opens) and the backup and restore of the
 * settings screen, on a scratch database created by the app's first start.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {
    private static final String DB = "tpv_utilscreens";

    @Before
    public void database() throws Exception {
        TestDatabase.fresh(DB);
        Screens.enableClicks();
    }

    @After
    public void close() {
        DatabaseHelper.release();
        ConnectionSettings.mysqlDbName = "tpv";
        ConnectionSettings.save();
    }

    private static void exec(String sql) throws Exception {
        try (Statement st = DatabaseHelper.getConnection().createStatement()) {
            st.execute(sql);
        }
    }

    private static String one(String sql) throws Exception {
        try (Statement st = DatabaseHelper.getConnection().createStatement(); ResultSet rs = st.executeQuery(sql)) {
            return rs.next() ? rs.getString(1) : "(none)";
        }
    }

    /** Idles the main looper until the work of a screen's worker thread shows (10 s at most). */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(DatabaseHelper.lastError, done.call());
    }

    /** Taps a button, then SI (the positive button) of the question it asks. */
    private static void tapAndConfirm(Activity screen, int button) {
        screen.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the progress dialog that the last answer opened closes: the task's work is done. */
    private static void waitForProgress() throws Exception {
        Dialog progress = ShadowDialog.getLatestDialog();
        waitFor(() -> !progress.isShowing());
    }

    /** Taps a button of inicial, answers SI and waits until the task's progress dialog closes. */
    private static void runTask(inicial menu, int button) throws Exception {
        tapAndConfirm(menu, button);
        waitForProgress();
    }

    /** The text of the message that the last answer brought. */
    private static String message() {
        return String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
    }

    /** A copy taken by the settings screen's button is restored by its other button: the changes made since are gone. */
    @Test
    public void backupThenRestoreFromSettings() throws Exception {
        exec("INSERT INTO fa011997 (ID, NOMBRE) VALUES (1, 'BEBIDAS')");
        android.app.Application app = RuntimeEnvironment.getApplication();
        new Database(app).getWritableDatabase().close();
        Screens.allowInstalls();
        ConnectionSettings.save();
        LaunchSettingsActivity screen = Robolectric.buildActivity(LaunchSettingsActivity.class).setup().get();
        java.io.File zip = new java.io.File(Environment.getExternalStorageDirectory(), "tpv/copias/prueba.zip");
        zip.delete();

        screen.findViewById(R.id.createBackupLayout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog path = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) shadowOf(path).getView()).setText(zip.getPath());
        path.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        waitForProgress();
        assertTrue(zip.length() > 0);

        exec("UPDATE fa011997 SET NOMBRE = 'CAMBIADA'");
        exec("INSERT INTO fa011997 (ID, NOMBRE) VALUES (2, 'NUEVA')");
        screen.findViewById(R.id.restoreBackupLayout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(zip)));
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The restore drops and makes each table again, so the rows are read once its progress closes.
        waitForProgress();
        assertEquals("BEBIDAS", one("SELECT GROUP_CONCAT(NOMBRE) FROM fa011997"));
    }

    /** "Borrar ventas y cierres" of inicial, confirmed: the sales, their lines and the closings go; the catalogue stays. */
    @Test
    public void wipeSalesAndClosings() throws Exception {
        exec("INSERT INTO p1011997 (N_PARTE, TOTAL) VALUES (1, 5), (2, 7)");
        exec("INSERT INTO p2011997 (N_PARTE, IMPORTE) VALUES (1, 5), (2, 7)");
        exec("INSERT INTO cierres (ID, FECHA) VALUES (1, '2024-03-05 23:00:00')");
        exec("INSERT INTO fa011997 (ID, NOMBRE) VALUES (1, 'BEBIDAS')");
        inicial menu = Robolectric.buildActivity(inicial.class).setup().get();

        tapAndConfirm(menu, R.id.BT_BORRAR_VENTAS);
        waitFor(() -> "0 0 0".equals(one("SELECT CONCAT((SELECT COUNT(*) FROM p1011997), ' ',"
                + " (SELECT COUNT(*) FROM p2011997), ' ', (SELECT COUNT(*) FROM cierres))")));
        assertEquals("BEBIDAS", one("SELECT NOMBRE FROM fa011997"));
    }

    /** comprobar_tablas: the check button runs CHECK TABLE on every table listed and marks each OK. */
    @Test
    public void checkTables() throws Exception {
        inicial menu = Robolectric.buildActivity(inicial.class).setup().get();
        comprobar_tablas screen = open(menu, R.id.BT_COMPROBAR_TABLAS, comprobar_tablas.class);
        int tables = Integer.parseInt(one("SELECT COUNT(*) FROM information_schema.TABLES WHERE TABLE_SCHEMA = '" + DB + "'"));
        assertEquals(tables, screen.tableRows.length);

        screen.findViewById(R.id.BT_CHECK).performClick();
        waitFor(() -> screen.tableRows[tables - 1][1] != null && !screen.tableRows[tables - 1][1].isEmpty());
        for (String[] row : screen.tableRows) {
            assertEquals(row[2], "OK", row[1]);
            assertEquals("0", row[0]);
        }
    }

    /** corregir_fechas: the closed sales of the range (and their closing) move on by the minutes typed; others stay. */
    @Test
    public void shiftSaleDates() throws Exception {
        exec("INSERT INTO p1011997 (N_PARTE, ID_CIERRE, ID_PUESTO, ENLAZADO, BORRADO, FECHA_FIN) VALUES"
                + " (1, 4, 1, 'S', 0, '2024-03-05 10:00:00'), (2, 5, 1, 'S', 0, '2024-03-06 10:00:00')");
        exec("INSERT INTO cierres (ID, FECHA) VALUES (4, '2024-03-05 10:30:00'), (5, '2024-03-06 10:30:00')");
        inicial menu = Robolectric.buildActivity(inicial.class).setup().get();
        corregir_fechas screen = open(menu, R.id.BT_CORREGIR_FECHAS, corregir_fechas.class);
        screen.fromDate = "2024-03-05";
        screen.fromTimeView.setText("00:00");
        screen.toDate = "2024-03-05";
        screen.toTimeView.setText("23:59");
        screen.minutesField.setText("90");
        screen.deleteCheck.setChecked(true);
        ((EditText) screen.findViewById(R.id.ET_PUESTO)).setText("1");

        tapAndConfirm(screen, R.id.BT_LANZAR);
        assertEquals("2024-03-05 11:30:00,2024-03-06 10:00:00", one("SELECT GROUP_CONCAT(FECHA_FIN ORDER BY N_PARTE) FROM p1011997"));
        assertEquals("2024-03-05 12:00:00,2024-03-06 10:30:00", one("SELECT GROUP_CONCAT(FECHA ORDER BY ID) FROM cierres"));
    }

    /** corregir_ivas: the lines of the chosen VAT take the wanted one, with its rate and tax amount. */
    @Test
    public void fixVatOfSales() throws Exception {
        exec("INSERT INTO ivas (ID, CODIGO, DESCRIPCIO, TIPO) VALUES (1, 'N', 'NORMAL', 21), (2, 'R', 'REDUCIDO', 10)");
        exec("INSERT INTO p1011997 (N_PARTE, ID_PUESTO, TOTAL, FECHA_FIN) VALUES (1, 1, 12.1, '2024-03-05 10:00:00')");
        exec("INSERT INTO p2011997 (N_PARTE, IMPORTE, TIVA, IVA, IMPOIVA) VALUES (1, 12.1, 'R', 10, '1.1')");
        inicial menu = Robolectric.buildActivity(inicial.class).setup().get();
        corregir_ivas screen = open(menu, R.id.BT_CORREGIR_IVAS, corregir_ivas.class);
        // Rows 0 and 1 are "(SIN SELECCIONAR)" and "_VACIO_"; then the rates by name.
        ((android.widget.Spinner) screen.findViewById(R.id.SP_IVA)).setSelection(3);
        ((android.widget.Spinner) screen.findViewById(R.id.SP_IVA_DESEADO)).setSelection(2);
        ((EditText) screen.findViewById(R.id.ET_PUESTO)).setText("1");
        screen.checkDelete.setChecked(true);

        tapAndConfirm(screen, R.id.BT_LANZAR);
        assertEquals("N 21.0000 2.10", one("SELECT CONCAT(TIVA, ' ', IVA, ' ', ROUND(IMPOIVA, 2)) FROM p2011997"));
        assertEquals("1", screen.textSalesCount.getText().toString());
    }

    /** corregir_ivas: a sale whose customer is also its operator is listed with the sum of its own lines. */
    @Test
    public void vatListingOfSaleWhoseCustomerIsItsOperator() throws Exception {
        exec("INSERT INTO ivas (ID, CODIGO, DESCRIPCIO, TIPO) VALUES (1, 'N', 'NORMAL', 21), (2, 'R', 'REDUCIDO', 10)");
        exec("INSERT INTO cl011997 (ID, NOMBRE) VALUES (5, 'ANA'), (6, 'LUIS')");
        exec("INSERT INTO p1011997 (N_PARTE, ID_PUESTO, TOTAL, FECHA_FIN, CODCLIENTE, ID_DEFECTO) VALUES (1, 1, 12.1, '2024-03-05 10:00:00', 5, 5)");
        exec("INSERT INTO p2011997 (N_PARTE, IMPORTE, TIVA, IVA, IMPOIVA) VALUES (1, 12.1, 'R', 10, '1.1')");
        inicial menu = Robolectric.buildActivity(inicial.class).setup().get();
        corregir_ivas screen = open(menu, R.id.BT_CORREGIR_IVAS, corregir_ivas.class);
        ((EditText) screen.findViewById(R.id.ET_PUESTO)).setText("1");

        tapAndConfirm(screen, R.id.BT_LANZAR);
        assertEquals("12.10 1.10", screen.grid[10][0] + " " + screen.grid[12][0]);
    }

    /** numerosseries: the series typed is added once SI is answered. */
    @Test
    public void addSeries() throws Exception {
        inicial menu = Robolectric.buildActivity(inicial.class).setup().get();
        numerosseries screen = open(menu, R.id.BT_NUMEROS_SERIES, numerosseries.class);
        screen.serieField.setText("B");
        screen.anioField.setText("2024");
        screen.numeroField.setText("150");

        tapAndConfirm(screen, R.id.BT_CAMBIAR_CL);
        waitFor(() -> "B 2024 150".equals(one("SELECT CONCAT(SERIE, ' ', ANIO, ' ', NUMERO) FROM series")));
    }

    /** The point-of-sale number typed on inicial goes to the point of sale, its sales and its warehouses. */
    @Test
    public void renumberPointOfSale() throws Exception {
        exec("DELETE FROM puntoventa");
        exec("REPLACE INTO puntoventa (ID, NUMERO) VALUES (1, 1)");
        exec("INSERT INTO p1011997 (N_PARTE, PUNTOVENTA) VALUES (1, 1)");
        exec("INSERT INTO p2011997 (N_PARTE, PUNTOVENTA, ID_ALMACEN) VALUES (1, 1, 100002)");
        inicial menu = Robolectric.buildActivity(inicial.class).setup().get();
        menu.inputField.setText("3");

        tapAndConfirm(menu, R.id.BT_NUM_PUNTOVENTA);
        assertEquals("3 3", one("SELECT CONCAT(ID, ' ', NUMERO) FROM puntoventa"));
        assertEquals("3", one("SELECT PUNTOVENTA FROM p1011997"));
        assertEquals("3 300002", one("SELECT CONCAT(PUNTOVENTA, ' ', ID_ALMACEN) FROM p2011997"));
    }

    /** Dates picked in the dialogs; the sales of that range and their lines go, the others stay. */
    @Test
    public void deleteSalesByDate() throws Exception {
        exec("INSERT INTO p1011997 (N_PARTE, TOTAL, FECHA_FIN) VALUES (1, 5, '2024-03-04 23:59:00'),"
                + " (2, 7, '2024-03-05 08:00:00'), (3, 9, '2024-03-05 22:30:00')");
        exec("INSERT INTO p2011997 (N_PARTE, IMPORTE) VALUES (1, 5), (2, 7), (3, 9)");
        borrar_ventas_por_fecha screen = Robolectric.buildActivity(borrar_ventas_por_fecha.class).setup().get();

        screen.showDateDialog("desde", "05/03/2024");
        Dialog picker = ShadowDialog.getLatestDialog();
        picker.findViewById(R.id.ButtonOK).performClick();
        screen.showDateDialog("hasta", "05-03-2024");
        ShadowDialog.getLatestDialog().findViewById(R.id.ButtonOK).performClick();
        screen.showTimeDialog("hasta", "22:00");
        ShadowDialog.getLatestDialog().findViewById(R.id.ButtonOK).performClick();
        assertEquals("05/03/2024", screen.fromDateText.getText().toString());
        assertEquals("2024-03-05", screen.toDate);
        assertEquals("22:00", screen.toTimeText.getText().toString());

        screen.loadSales();
        assertEquals(1, screen.rowCount);
        assertEquals(1, screen.deleteSales());
        assertEquals("1,3", one("SELECT GROUP_CONCAT(N_PARTE ORDER BY N_PARTE) FROM p1011997"));
        assertEquals("1,3", one("SELECT GROUP_CONCAT(N_PARTE ORDER BY N_PARTE) FROM p2011997"));
    }

    /** A family gets a new id and its articles follow; a new id already in use changes nothing. */
    @Test
    public void changeFamilyId() throws Exception {
        exec("INSERT INTO fa011997 (ID, NOMBRE) VALUES (1, 'BEBIDAS'), (2, 'POSTRES')");
        exec("INSERT INTO at011997 (ID, FAMILIA, DESCRIPCIO) VALUES (10, '1', 'AGUA')");
        cambiar_ids screen = Robolectric.buildActivity(cambiar_ids.class).setup().get();

        screen.familiaId1Field.setText("1");
        screen.familiaId2Field.setText("7");
        new FamiliaIdYesListener(screen).onClick(null, 0);
        assertEquals("BEBIDAS", one("SELECT NOMBRE FROM fa011997 WHERE ID = 7"));
        assertEquals("7", one("SELECT FAMILIA FROM at011997 WHERE ID = 10"));

        screen.familiaId1Field.setText("7");
        screen.familiaId2Field.setText("2");
        new FamiliaIdYesListener(screen).onClick(null, 0);
        assertEquals("BEBIDAS", one("SELECT NOMBRE FROM fa011997 WHERE ID = 7"));
        assertEquals("7", one("SELECT FAMILIA FROM at011997 WHERE ID = 10"));
    }

    /** The wipes of inicial, each confirmed: each empties its own tables and leaves the others. */
    @Test
    public void wipes() throws Exception {
        exec("INSERT INTO fa011997 (ID, NOMBRE) VALUES (1, 'BEBIDAS')");
        exec("INSERT INTO fam_puestos (ID_FAM, ID_PUESTO) VALUES (1, 1)");
        exec("INSERT INTO mesas (ID, NUMERO) VALUES (4, 4), (5, 5)");
        exec("INSERT INTO fichadas (ID, FECHA) VALUES (6, NOW()), (7, NOW())");
        exec("INSERT INTO cierres (ID, IMPORTE) VALUES (1, 5), (2, 7), (3, 0)");
        exec("INSERT INTO p1011997 (N_PARTE, ID_CIERRE, BORRADO) VALUES (1, 1, 0)");
        exec("INSERT INTO accesos (FUNCION, USUARIO) VALUES ('VENTAS', 'ANA')");
        exec("INSERT INTO at011997 (ID, DESCRIPCIO) VALUES (10, 'AGUA')");
        exec("REPLACE INTO cl011997 (ID, NOMBRE) VALUES (1, 'ANA')");
        exec("REPLACE INTO fcobros (CODIGO, NOMBRE) VALUES ('X', 'VALE')");
        exec("DELETE FROM parametros WHERE CLAVE = 'ANTIFRAUDE_WELTETOR_UUID_INSTALACION'");
        exec("INSERT INTO parametros (CLAVE, VALOR) VALUES ('ANTIFRAUDE_WELTETOR_UUID_INSTALACION', 'abc')");
        inicial menu = Robolectric.buildActivity(inicial.class).setup().get();

        runTask(menu, R.id.BT_BORRAR_COMPRAS);
        assertEquals("0 0 2", one("SELECT CONCAT((SELECT COUNT(*) FROM fa011997), ' ', (SELECT COUNT(*) FROM fam_puestos),"
                + " ' ', (SELECT COUNT(*) FROM mesas))"));
        runTask(menu, R.id.BT_BORRAR_MESAS);
        assertEquals("0", one("SELECT COUNT(*) FROM mesas"));
        runTask(menu, R.id.BT_BORRAR_FICHADAS);
        exec("INSERT INTO fichadas (FECHA) VALUES (NOW())");
        assertEquals("1", one("SELECT GROUP_CONCAT(ID) FROM fichadas"));
        // Closings with an amount and no live sale go.
        runTask(menu, R.id.BT_BORRAR_CIERRES);
        assertEquals("1,3", one("SELECT GROUP_CONCAT(ID ORDER BY ID) FROM cierres"));
        tapAndConfirm(menu, R.id.BT_BORRAR_ACCESOS);
        assertEquals("Operación realizada", message());
        assertEquals("0 1", one("SELECT CONCAT((SELECT COUNT(*) FROM accesos), ' ', (SELECT COUNT(*) FROM at011997))"));

        // All data, by TRUNCATE: the payment methods come back as the seven defaults, the installation id is blanked.
        menu.truncateCheckBox.setChecked(true);
        runTask(menu, R.id.BT_BORRAR_DATOS);
        assertEquals("0 0 0 0", one("SELECT CONCAT((SELECT COUNT(*) FROM at011997), ' ', (SELECT COUNT(*) FROM cl011997), ' ',"
                + " (SELECT COUNT(*) FROM p1011997), ' ', (SELECT COUNT(*) FROM cierres))"));
        assertEquals("C,D,A,P,I,Q,R", one("SELECT GROUP_CONCAT(CODIGO ORDER BY NUMERO) FROM fcobros"));
        assertEquals("", one("SELECT VALOR FROM parametros WHERE CLAVE = 'ANTIFRAUDE_WELTETOR_UUID_INSTALACION'"));
    }

    /** Upper-case names, image paths cut to the file name, and the old-version warning put off from now. */
    @Test
    public void namesImagesAndVersionCheck() throws Exception {
        exec("INSERT INTO fa011997 (ID, NOMBRE, IMAGEN) VALUES (1, 'bebidas', '/sdcard/tpv/imagenes/bebidas.png')");
        exec("INSERT INTO at011997 (ID, DESCRIPCIO, IMAGEN) VALUES (10, 'agua', 'agua.png'), (11, 'Café', 'C:/img/cafe.jpg')");
        exec("DELETE FROM parametros2 WHERE CLAVE = 'APP_FECHA_ANULADO_AVISO_VERSION'");
        exec("INSERT INTO parametros2 (CLAVE, VALOR) VALUES ('APP_FECHA_ANULADO_AVISO_VERSION', '')");
        inicial menu = Robolectric.buildActivity(inicial.class).setup().get();

        tapAndConfirm(menu, R.id.BT_MAYUSCULAS);
        assertEquals("Operación realizada", message());
        tapAndConfirm(menu, R.id.BT_RUTA_IMAGENES);
        assertEquals("Operación realizada", message());
        assertEquals("AGUA agua.png,CAFÉ cafe.jpg", one("SELECT GROUP_CONCAT(CONCAT(DESCRIPCIO, ' ', IMAGEN) ORDER BY ID) FROM at011997"));
        assertEquals("BEBIDAS bebidas.png", one("SELECT CONCAT(NOMBRE, ' ', IMAGEN) FROM fa011997"));
        tapAndConfirm(menu, R.id.BT_VERSIONES);
        assertEquals("1", one("SELECT ABS(TIMESTAMPDIFF(SECOND, VALOR, NOW())) < 60 FROM parametros2"
                + " WHERE CLAVE = 'APP_FECHA_ANULADO_AVISO_VERSION'"));
    }

    /** The app's MySQL users made again for any host, with all privileges and proxy; the server's own are put back after. */
    @Test
    public void repairMysqlUsers() throws Exception {
        inicial menu = Robolectric.buildActivity(inicial.class).setup().get();
        try {
            runTask(menu, R.id.BT_USUARIOS_MYSQL);
            assertEquals("config_tpv 1 Y Y,root 1 Y Y", one("SELECT GROUP_CONCAT(CONCAT(User, ' ',"
                    + " authentication_string = PASSWORD(IF(User = 'root', '<ROOT_PASSWORD>', '<CONFIG_TPV_PASSWORD>')), ' ',"
                    + " Grant_priv, ' ', Super_priv) ORDER BY User) FROM mysql.user WHERE Host = '%' AND User IN ('root', 'config_tpv')"));
            assertEquals("2", one("SELECT COUNT(*) FROM mysql.proxies_priv WHERE Host = '%' AND User IN ('root', 'config_tpv') AND With_grant = 1"));
        } finally {
            exec("DROP USER IF EXISTS 'config_tpv'@'%'");
            exec("CREATE OR REPLACE USER 'root'@'%'");
            exec("GRANT ALL ON *.* TO 'root'@'%' WITH GRANT OPTION");
        }
    }
}
