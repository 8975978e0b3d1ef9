package com.bratatix.tpvand2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.bratatix.tpvand2.TestDatabase.row;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.model.ConstantTable;
import app.payment.OperationMode;

import com.bratatix.loomis.R;
import com.bratatix.tpvand2.fragments.AnotarPagoCobroFragment;

import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import printerhost.TcpPrinterStandIn;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Clients and suppliers on a scratch database: the back office opening the client list and the
 * purchase entries; a new client and a new supplier made from their lists and saved from their
 * record; a client's selected debt collected in cash, marked paid and its receipt printed again to
 * the TCP printer stand-in; a client who owes kept, once settled deleted; full invoices made from
 * the client's simplified tickets, replacing their account debt, numbered one after the other.
 */
@RunWith(RobolectricTestRunner.class)
public class ClientsTest {
    private static final String DB = "tpv_clientstest";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private TcpPrinterStandIn printer;
    private String printerType, printerIp;

    @Before
    public void database() throws Exception {
        printer = new TcpPrinterStandIn(0, tmp.newFile("printed.bin"));
        printerType = ConstantTable.mainPrinterType.getValue();
        printerIp = ConstantTable.mainPrinterIp.getValue();
        ConstantTable.mainPrinterType.setValue("0");
        ConstantTable.mainPrinterIp.setValue("127.0.0.1:" + printer.port());
        Screens.enableClicks();
        TestDatabase.fresh(DB);
        try (Statement st = DatabaseHelper.getConnection().createStatement()) {
            st.execute("REPLACE INTO puestos (ID, PUNTOVENTA, NOMBRE, NUMERO, SERIEFACTPV) VALUES (1, 1, 'BARRA', 1, 'F')");
            st.execute("REPLACE INTO fcobros (ID, NOMBRE, CODIGO, CUENTA, TIPO, ACTIVA, NUMERO) VALUES (1, 'EFECTIVO', 'EF', '570000001', 0, '1', 1)");
            st.execute("REPLACE INTO cl011997 (ID, NOMBRE, NOM_FAC, NOM_SIN_APELLIDOS_FAC, CIF, TIPO, BORRADO) VALUES (1, 'CONTADO', '', '', '', 'CLIENTE', 0),"
                    + " (6, 'ANA', 'ANA RUIZ', 'ANA', '12345678Z', 'CLIENTE', 0)");
        }
        // as the sales screen leaves them when it starts
        pendientes.appContext = core.AppContext.get(RuntimeEnvironment.getApplication());
        pendientes.reloadPaymentMethods();
    }

    @After
    public void close() throws Exception {
        printer.close();
        ConstantTable.mainPrinterType.setValue(printerType);
        ConstantTable.mainPrinterIp.setValue(printerIp);
        DatabaseHelper.release();
    }

    private static cliente open(String id) {
        return Robolectric.buildActivity(cliente.class, new Intent().putExtra("id_cliente", id)).setup().get();
    }

    @Test
    public void newClientAndSupplierAreSavedFromTheirRecord() throws Exception {
        clientes clients = Robolectric.buildActivity(clientes.class, new Intent().putExtra("buscando", "N")).setup().get();
        clients.findViewById(R.id.Button_nuevo).performClick();
        Intent started = Shadows.shadowOf(clients).getNextStartedActivity();
        String id = started.getStringExtra("id_cliente");
        cliente record = Robolectric.buildActivity(cliente.class, started).setup().get();
        ((EditText) record.findViewById(R.id.ET_NOMBRE)).setText("LUIS");
        ((EditText) record.findViewById(R.id.ET_CIF)).setText("b1234567");
        ((EditText) record.findViewById(R.id.Edit_telefono1)).setText("600123");
        record.findViewById(R.id.button_guardar).performClick();
        // the VAT check runs off the main thread, then the save comes back to it
        for (int i = 0; i < 50 && !row("SELECT NOMBRE FROM cl011997 WHERE ID=" + id).getString(1).equals("LUIS"); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        ResultSet saved = row("SELECT NOMBRE, CIF, TELEFONO, TIPO, NOM_FAC FROM cl011997 WHERE ID=" + id);
        assertEquals("LUIS", saved.getString(1));
        assertEquals("B1234567", saved.getString(2));
        assertEquals("600123", saved.getString(3));
        assertEquals("CLIENTE", saved.getString(4));
        assertEquals("LUIS", saved.getString(5));
        // internal use and the equivalence surcharge exclude each other: nothing is saved
        ((EditText) record.findViewById(R.id.ET_NOMBRE)).setText("LUISA");
        record.findViewById(R.id.CHK_INTERNAL_USE).performClick();
        record.findViewById(R.id.CHK_CONREC).performClick();
        record.findViewById(R.id.button_guardar).performClick();
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals("LUIS", row("SELECT NOMBRE FROM cl011997 WHERE ID=" + id).getString(1));

        proveedores suppliers = Robolectric.buildActivity(proveedores.class, new Intent().putExtra("buscando", "N")).setup().get();
        suppliers.findViewById(R.id.Button_nuevo).performClick();
        started = Shadows.shadowOf(suppliers).getNextStartedActivity();
        proveedor supplier = Robolectric.buildActivity(proveedor.class, started).setup().get();
        ((EditText) supplier.findViewById(R.id.ET_NOMBRE)).setText("BEBIDAS SL");
        ((EditText) supplier.findViewById(R.id.ET_LOCALIDAD)).setText("LUGO");
        supplier.findViewById(R.id.button_guardar).performClick();
        saved = row("SELECT NOMBRE, LOC_FAC, TIPO FROM cl011997 WHERE ID=" + started.getStringExtra("id_cliente"));
        assertEquals("BEBIDAS SL", saved.getString(1));
        assertEquals("LUGO", saved.getString(2));
        assertEquals("ACREEDOR", saved.getString(3));
    }

    @Test
    public void backOfficeOpensTheClientListAndThePurchaseEntries() {
        pendientes.instance = null; // no sales screen of an earlier test stands in for this one's application
        com.bratatix.tpvand2.activities.BackofficeActivity menu = Robolectric.buildActivity(
                com.bratatix.tpvand2.activities.BackofficeActivity.class).setup().get();
        menu.findViewById(R.id.clientesButton).performClick();
        ShadowLooper.idleMainLooper();
        Intent list = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("N", list.getStringExtra("buscando"));
        clientes clients = Robolectric.buildActivity(clientes.class, list).setup().get();
        ListView rows = clients.findViewById(R.id.list_cuenta);
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        assertEquals("6", Shadows.shadowOf(clients).getNextStartedActivity().getStringExtra("id_cliente"));

        menu.findViewById(R.id.comprasButton).performClick();
        ShadowLooper.idleMainLooper();
        Intent purchases = Shadows.shadowOf(menu).getNextStartedActivity();
        albcpra entries = Robolectric.buildActivity(albcpra.class, purchases).setup().get();
        assertFalse(entries.isFinishing());
    }

    /** The printed client list shows both phones of a client. */
    @Test
    public void printedClientListShowsBothPhones() throws Exception {
        DatabaseHelper.getConnection().createStatement().execute("UPDATE cl011997 SET TELEFONO='600111', TELEFONO2='600222' WHERE ID=6");
        clientes clients = Robolectric.buildActivity(clientes.class, new Intent().putExtra("buscando", "N")).setup().get();
        clients.findViewById(R.id.BT_IMPRIMIR).performClick();
        String printed = new String(printer.awaitJobs(1, 10000), java.nio.charset.StandardCharsets.ISO_8859_1);
        assertTrue(printed, printed.contains("TELEF. 2") && printed.contains("600111") && printed.contains("600222"));
    }

    /** Two open debts of client 6 (ANA): 12.50 and 4.00. */
    private static void twoDebtsOfAna() throws Exception {
        try (Statement st = DatabaseHelper.getConnection().createStatement()) {
            st.execute("INSERT INTO cu011997 (ID, CLIENTE, ESTADO, TIPO, ID_CABECERA, FECHA, IMPORTE, OBSERVACI) VALUES"
                    + " (1, '6', 'X', 'TK', 11, NOW(), 12.5, 'T/1'), (2, '6', 'X', 'TK', 12, NOW(), 4, 'T/2')");
        }
    }

    /** The selected debts collected in cash, with the amount delivered. */
    private static void collectInCash(cliente record, double delivered) {
        record.findViewById(R.id.BT_COBRAR).performClick();
        ShadowLooper.idleMainLooper();
        AnotarPagoCobroFragment entry = (AnotarPagoCobroFragment) record.getSupportFragmentManager()
                .findFragmentByTag(OperationMode.MODO_COBRO.name());
        entry.setDeliveredValue(delivered);
        ArrayList<View> cash = new ArrayList<>();
        entry.getView().findViewsWithText(cash, "EFECTIVO", View.FIND_VIEWS_WITH_TEXT);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        ((Button) cash.get(0)).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The receipt of the selected collected debt printed again from the menu; the printer's bytes so far. */
    private String printReceiptAgain(cliente record) throws Exception {
        record.findViewById(R.id.showMenuButton).performClick();
        ShadowLooper.idleMainLooper();
        ArrayList<View> item = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(item, "VOLVER A IMPRIMIR RECIBO", View.FIND_VIEWS_WITH_TEXT);
        View tap = item.get(0);
        while (!tap.hasOnClickListeners()) tap = (View) tap.getParent();
        tap.performClick();
        return new String(printer.awaitJobs(2, 10000), java.nio.charset.StandardCharsets.ISO_8859_1);
    }

    @Test
    public void selectedDebtIsCollectedAndMarkedPaid() throws Exception {
        twoDebtsOfAna();
        cliente record = open("6");
        record.findViewById(R.id.BT_DEUDAS).performClick();
        ListView debts = record.findViewById(R.id.list_cuenta);
        assertEquals(2, debts.getAdapter().getCount());
        assertEquals("16,50", ((TextView) record.findViewById(R.id.TV_TOTAL)).getText().toString().replace('.', ','));
        debts.performItemClick(debts.getAdapter().getView(0, null, debts), 0, 0);
        collectInCash(record, 12.5);

        ResultSet entryRow = row("SELECT ID, IMPORTE, TERCERO FROM b4011997");
        assertEquals(12.5, entryRow.getDouble(2), 0.001);
        assertEquals(6, entryRow.getInt(3));
        ResultSet paid = row("SELECT ESTADO, ID_APUNTE FROM cu011997 WHERE ID=1");
        assertEquals("L", paid.getString(1));
        assertEquals(entryRow.getInt(1), paid.getInt(2));
        assertEquals("X", row("SELECT ESTADO FROM cu011997 WHERE ID=2").getString(1));
        assertEquals(1, debts.getAdapter().getCount());

        // the receipt of the collection printed again: the paid row shown and ticked, then the menu
        ((android.widget.CheckBox) record.findViewById(R.id.CHK_COBRADAS)).setChecked(true);
        assertEquals(2, debts.getAdapter().getCount());
        int row = "L".equals(cliente.cuentaRows[0][7]) ? 0 : 1;
        debts.performItemClick(debts.getAdapter().getView(row, null, debts), row, row);
        String printed = printReceiptAgain(record);
        assertTrue(printed, printed.indexOf("RECIBO DE COBRO") < printed.lastIndexOf("RECIBO DE COBRO")); // the collection's, then again
        assertTrue(printed, printed.contains("CLIENTE: ANA"));
        assertTrue(printed, printed.contains("IMPORTE 12") && printed.contains("50"));
    }

    /** Two debts collected at once: the receipt printed again lists both. */
    @Test
    public void receiptOfTwoDebtsPrintedAgainListsBoth() throws Exception {
        twoDebtsOfAna();
        cliente record = open("6");
        record.findViewById(R.id.BT_DEUDAS).performClick();
        ListView debts = record.findViewById(R.id.list_cuenta);
        debts.performItemClick(debts.getAdapter().getView(0, null, debts), 0, 0);
        debts.performItemClick(debts.getAdapter().getView(1, null, debts), 1, 1);
        collectInCash(record, 16.5);
        assertEquals(0, debts.getAdapter().getCount());

        ((android.widget.CheckBox) record.findViewById(R.id.CHK_COBRADAS)).setChecked(true);
        assertEquals(2, debts.getAdapter().getCount());
        debts.performItemClick(debts.getAdapter().getView(0, null, debts), 0, 0);
        String printed = printReceiptAgain(record);
        String again = printed.substring(printed.lastIndexOf("RECIBO DE COBRO"));
        assertTrue(again, again.contains("T/1") && again.contains("T/2"));
    }

    @Test
    public void statementLinesPrintLeftAlignedUnderTheCentredHeader() throws Exception {
        open("6").findViewById(R.id.BT_IMPRIMIR_DEUDAS).performClick();
        String printed = new String(printer.awaitJobs(1, 10000), java.nio.charset.StandardCharsets.ISO_8859_1);
        int title = printed.indexOf("EXTRACTO DE CUENTA");
        // the preset's left alignment (ESC a 0) follows the header's centre alignment (ESC a 1)
        assertTrue(printed, printed.lastIndexOf("\u001ba\u0000", title) > printed.lastIndexOf("\u001ba\u0001", title));
    }

    @Test
    public void clientOwingIsKeptAndOnceSettledIsDeleted() throws Exception {
        try (Statement st = DatabaseHelper.getConnection().createStatement()) {
            st.execute("INSERT INTO cu011997 (ID, CLIENTE, ESTADO, TIPO, ID_CABECERA, FECHA, IMPORTE) VALUES (1, '6', 'X', 'TK', 11, NOW(), 4)");
            st.execute("INSERT INTO p1011997 (N_PARTE, ENLAZADO, CODCLIENTE) VALUES (11, 'S', '6')");
        }
        for (String settled : new String[] {"X", "L"}) {
            DatabaseHelper.getConnection().createStatement().execute("UPDATE cu011997 SET ESTADO='" + settled + "'");
            cliente record = open("6");
            record.findViewById(R.id.BT_BORRAR).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(settled.equals("X"), !record.isFinishing());
            assertEquals(settled.equals("X"), DatabaseHelper.getConnection().createStatement().executeQuery("SELECT ID FROM cl011997 WHERE ID=6").next());
        }
        assertFalse(DatabaseHelper.getConnection().createStatement().executeQuery("SELECT ID FROM cu011997").next());
        assertEquals("1", row("SELECT CODCLIENTE FROM p1011997 WHERE N_PARTE=11").getString(1));
    }

    @Test
    public void fullInvoiceReplacesSelectedTickets() throws Exception {
        try (Statement st = DatabaseHelper.getConnection().createStatement()) {
            st.execute("INSERT INTO p1011997 (N_PARTE, SERIE, NUMERO, ENLAZADO, CODCLIENTE, PUNTOVENTA, FECHA_FIN, OBSERVACI2, IMPORTE, IVA, TOTAL)"
                    + " VALUES (11, 'T', 1, 'S', '6', 1, NOW(), '', 10, 2.1, 12.1), (12, 'T', 2, 'S', '6', 1, NOW(), '', 5, 0.5, 5.5)");
            st.execute("INSERT INTO cu011997 (ID, CLIENTE, ESTADO, TIPO, ID_CABECERA, FECHA, IMPORTE) VALUES (1, '6', 'X', 'TK', 11, NOW(), 12.1)");
        }
        cliente record = open("6");
        record.findViewById(R.id.BT_FACTURAR).performClick();
        ListView tickets = record.findViewById(R.id.list_facturas_simplificadas);
        assertEquals(2, tickets.getAdapter().getCount());
        tickets.getAdapter().getView(0, null, tickets).findViewById(R.id.CheckBox01).performClick();
        record.findViewById(R.id.CHK_NOIMPRIMIR_AL_FACTURAR).performClick();
        record.findViewById(R.id.BT_CREAR_FRA_COMPLETA).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        ResultSet invoice = row("SELECT ID, SERIE, N_FACTURA, TOTAL, NETO, IVA, CODCLIENTE, NOM_FAC, NIF FROM v1011997");
        assertEquals("F", invoice.getString(2));
        assertEquals(1, invoice.getInt(3));
        assertEquals(12.1, invoice.getDouble(4), 0.001);
        assertEquals(10, invoice.getDouble(5), 0.001);
        assertEquals(2.1, invoice.getDouble(6), 0.001);
        assertEquals("6", invoice.getString(7));
        assertEquals("ANA RUIZ", invoice.getString(8));
        assertEquals("12345678Z", invoice.getString(9));
        int id = invoice.getInt(1);
        assertEquals(id, row("SELECT ID_FACTURA FROM p1011997 WHERE N_PARTE=11").getInt(1));
        assertEquals(0, row("SELECT COALESCE(ID_FACTURA, 0) FROM p1011997 WHERE N_PARTE=12").getInt(1));
        assertEquals(1, row("SELECT COUNT(*) FROM facturas_f3_ventas WHERE N_PARTE=11 AND ID_FACTURA=" + id).getInt(1));
        // the ticket's debt is settled and the same amount is owed on the invoice instead
        assertEquals("L", row("SELECT ESTADO FROM cu011997 WHERE ID=1").getString(1));
        assertEquals(0, row("SELECT SUM(IMPORTE) FROM cu011997 WHERE TIPO='TK'").getDouble(1), 0.001);
        ResultSet owed = row("SELECT IMPORTE, ESTADO, OBSERVACI FROM cu011997 WHERE TIPO='FD' AND ID_CABECERA=" + id);
        assertEquals(12.1, owed.getDouble(1), 0.001);
        assertEquals("X", owed.getString(2));
        assertEquals("F.C. F/1", owed.getString(3));
        assertEquals(1, tickets.getAdapter().getCount());

        // the next full invoice of the series takes the next number
        tickets.getAdapter().getView(0, null, tickets).findViewById(R.id.CheckBox01).performClick();
        record.findViewById(R.id.BT_CREAR_FRA_COMPLETA).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(2, row("SELECT N_FACTURA FROM v1011997 WHERE TOTAL=5.5").getInt(1));
    }
}
