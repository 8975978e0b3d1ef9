package com.bratatix.tpvand2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import app.model.ConnectionSettings;
import app.model.PaymentMethod;

import com.bratatix.loomis.R;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/**
 * The cash closing screen after two cash sales and one card sale: the drawer counted, the till
 * closed (Z) with its totals per payment method, and the closing opened again as a previous one;
 * the previous closings list handing one back; the closings report.
 */
@RunWith(RobolectricTestRunner.class)
public class CierreCajaTest {
    private static final String DB = "tpv_closingtest";
    private ActivityController<cierrecaja> controller;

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
        new Database(RuntimeEnvironment.getApplication());
        assertTrue(DatabaseHelper.lastError, DatabaseHelper.connect());
        try (Statement st = DatabaseHelper.getConnection().createStatement()) {
            st.execute("INSERT INTO puntoventa (ID, NUMERO, NOMBRE) VALUES (1, 1, 'LOCAL')");
            st.execute("INSERT INTO puestos (ID, PUNTOVENTA, NOMBRE, NUMERO, SERIETKT, CAMBIO1, MAILENCIERRE) VALUES (1, 1, 'BARRA', 1, 'B', '50', '0')");
            st.execute("INSERT INTO cl011997 (ID, NOMBRE, TIPO) VALUES (1, 'ANA', 'EMPLEADO')");
            st.execute("INSERT INTO fcobros (ID, CODIGO, NOMBRE, NUMERO, TIPO, ACTIVA) VALUES (1, 'C', 'EFECTIVO', 0, 0, '1'), (2, 'D', 'TARJETA', 1, 4, '1')");
            st.execute("INSERT INTO p1011997 (N_PARTE, SERIE, NUMERO, FECHA_FIN, ENLAZADO, TOTAL, IMPORTE, IVA, ID_PUESTO, PUNTOVENTA, ID_DEFECTO, IDCOBRO) VALUES"
                + " (1, 'B', 1, NOW(), 'S', 10, 9.09, 0.91, 1, 1, 1, 'C'), (2, 'B', 2, NOW(), 'S', 5, 4.55, 0.45, 1, 1, 1, 'C'),"
                + " (3, 'B', 3, NOW(), 'S', 20, 18.18, 1.82, 1, 1, 1, 'D')");
            st.execute("INSERT INTO cobros_p1 (IDCOBRO, N_PARTE, PUNTOVENTA, IMPORTE, ENTREGA, CAMBIO, ID_PUESTO, ID_CIERRE) VALUES"
                + " ('C', 1, 1, 10, 20, 10, 1, 0), ('C', 2, 1, 5, 5, 0, 1, 0), ('D', 3, 1, 20, 20, 0, 1, 0)");
        }
        pendientes.idPuesto = "1";
        pendientes.puestos = "1";
        pendientes.idOperario = "1";
        pendientes.noImprimirCierre = true;
        pendientes.formasCobro.clear();
        pendientes.formasCobro.addAll(PaymentMethod.loadAll());
    }

    @After
    public void close() {
        if (controller != null) controller.pause().stop().destroy();
        DatabaseHelper.release();
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1500 && !condition.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(condition.call());
    }

    private static double amount(android.view.View view) {
        return Double.parseDouble(((TextView) view).getText().toString().replace(',', '.'));
    }

    private static int number(String sql) throws Exception {
        try (Statement st = DatabaseHelper.getConnection().createStatement(); ResultSet rs = st.executeQuery(sql)) {
            return rs.next() ? rs.getInt(1) : -1;
        }
    }

    @Test
    public void closingRecordsTotalsPerPaymentMethodAndOpensAgain() throws Exception {
        controller = Robolectric.buildActivity(cierrecaja.class).setup();
        cierrecaja screen = controller.get();
        waitFor(() -> screen.cuentas.size() == 3);
        assertEquals(35.00, amount(screen.findViewById(R.id.text_totalventas)), 0.001);
        // 50 of change and 15 of cash sales: 65 in the drawer; 60 counted leaves -5
        screen.contadoInput.setText("60");
        assertEquals(65.00, amount(screen.findViewById(R.id.text_efectivoencajon)), 0.001);
        assertEquals(-5.00, amount(screen.findViewById(R.id.text_descuadre)), 0.001);

        screen.findViewById(R.id.Button_Cierre).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> number("SELECT COUNT(*) FROM cierres WHERE NUMERO > 0") == 1);
        try (Statement st = DatabaseHelper.getConnection().createStatement();
             ResultSet rs = st.executeQuery("SELECT ID, IMPORTE, CAJA, TARJETA, CAMBIO, CONTADO, PUESTO FROM cierres")) {
            assertTrue(rs.next());
            int id = rs.getInt("ID");
            assertEquals(35, rs.getDouble("IMPORTE"), 0.001);
            assertEquals(15, rs.getDouble("CAJA"), 0.001);
            assertEquals(20, rs.getDouble("TARJETA"), 0.001);
            assertEquals(50, rs.getDouble("CAMBIO"), 0.001);
            assertEquals(60, rs.getDouble("CONTADO"), 0.001);
            assertEquals(1, rs.getInt("PUESTO"));
            assertEquals(3, number("SELECT COUNT(*) FROM p1011997 WHERE ID_CIERRE = " + id));
            assertEquals(3, number("SELECT COUNT(*) FROM cobros_p1 WHERE ID_CIERRE = " + id));

            // a previous closing, picked in cierresanteriores, comes back with its count
            screen.cuentas.clear();
            screen.onActivityResult(10, Activity.RESULT_OK, new Intent().putExtra("id_cierre", "" + id));
            waitFor(() -> screen.cuentas.size() == 3);
            assertEquals(screen.getString(R.string.CERRADA), ((TextView) screen.findViewById(R.id.text_estado)).getText().toString());
            assertEquals("60", screen.contadoInput.getText().toString());
        }
    }

    @Test
    public void drawerCountedByDenominationsFillsTheCount() throws Exception {
        controller = Robolectric.buildActivity(cierrecaja.class).setup();
        cierrecaja screen = controller.get();
        waitFor(() -> screen.cuentas.size() == 3);
        screen.findViewById(R.id.denominacionesContadoButton).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // the Loomis keypad takes the quantity, the denomination sets its row: one 50, two 5;
        // the bound buttons are debounced until the main looper runs
        for (int id : new int[] {R.id.btn1, R.id.euro5000Image, R.id.btn2, R.id.euro500Image, R.id.okButton}) {
            dialog.findViewById(id).performClick();
            ShadowLooper.idleMainLooper();
        }
        assertEquals(60, Double.parseDouble(screen.contadoInput.getText().toString().replace(',', '.')), 0.001);
        assertEquals(Long.valueOf(2), screen.monedasContado.get(500));
        assertEquals(-5.00, amount(screen.findViewById(R.id.text_descuadre)), 0.001);
    }

    @Test
    public void previousClosingIsHandedBack() throws Exception {
        try (Statement st = DatabaseHelper.getConnection().createStatement()) {
            st.execute("INSERT INTO cierres (ID, NUMERO, FECHA, FECHA_INT, IMPORTE, CAJA, PUESTO) VALUES (7, 1, CURDATE(), NOW(), 35, 15, 1)");
        }
        ActivityController<cierresanteriores> list = Robolectric.buildActivity(cierresanteriores.class).setup();
        cierresanteriores screen = list.get();
        assertEquals(1, (int) screen.rowCount);
        ((ListView) screen.findViewById(R.id.list_cuentas)).setItemChecked(0, true);
        screen.findViewById(R.id.Button_Seleccionar).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("7", shadowOf(screen).getResultIntent().getStringExtra("id_cierre"));
        list.pause().stop().destroy();
    }

    @Test
    public void closingsReportListsClosingsWithTheirMethods() throws Exception {
        try (Statement st = DatabaseHelper.getConnection().createStatement()) {
            st.execute("INSERT INTO cierres (ID, NUMERO, FECHA, FECHA_INT, IMPORTE, CAJA, CAMBIO, CONTADO, PAGOS, COBROS, PUESTO) VALUES (7, 1, CURDATE(), NOW(), 35, 15, 50, 60, 0, 0, 1)");
            st.execute("UPDATE p1011997 SET ID_CIERRE = 7");
        }
        ActivityController<informe_cierres_de_caja> report = Robolectric.buildActivity(informe_cierres_de_caja.class).setup();
        informe_cierres_de_caja screen = report.get();
        screen.findViewById(R.id.BT_LANZAR).performClick();
        assertEquals(1, screen.cierres.size());
        CashClosing closing = screen.cierres.get(0);
        assertEquals(35, closing.total, 0.001);
        assertEquals(-5, closing.difference, 0.001);
        assertEquals(15, closing.linesByCode.get("C").amount, 0.001);
        assertEquals(20, closing.linesByCode.get("D").amount, 0.001);
        assertEquals(35.00, amount(screen.findViewById(R.id.text_totalventas)), 0.001);
        report.pause().stop().destroy();
    }
}
