package com.bratatix.tpvand2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import app.config.AppInfo;
import app.model.ConstantTable;

import com.bratatix.loomis.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Statement;
import java.util.Arrays;

import jxl.NumberCell;
import jxl.Sheet;
import jxl.Workbook;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;


/**
 * The reports opened from the informes menu, run on sales that the test writes to a scratch
 * database: two rooms, three closed tickets and a deleted one that no report counts.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {
    private static final String DB = "tpv_reports";
    private static final String[] PRINTER = {ConstantTable.mainPrinterType.getValue(), ConstantTable.mainPrinterIp.getValue(),
            ConstantTable.mainPrinterEscapeCodeId.getValue(), ConstantTable.reportsPath.getValue()};
    private final String baseDir = AppInfo.baseDir;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void database() throws Exception {
        TestDatabase.fresh(DB);
        try (Statement st = DatabaseHelper.getConnection().createStatement()) {
            st.execute("INSERT INTO zonas (ID, NOMBRE) VALUES (1, 'TERRAZA'), (2, 'SALON')");
            st.execute("INSERT INTO fa011997 (ID, NOMBRE) VALUES (1, 'BEBIDAS'), (2, 'DESAYUNOS')");
            st.execute("INSERT INTO ivas (CODIGO, TIPO) VALUES ('1', 21), ('2', 10)");
            st.execute("INSERT INTO descuentos (ID, NOMBRE, TIPO) VALUES (1, 'HAPPY HOUR', 0)");
            // tickets 1 and 3 by operator LUIS (7), ticket 2 by EVA (8) with the HAPPY HOUR discount; 4 annulled
            st.execute("INSERT INTO p1011997 (N_PARTE, ID_SECCION, KILOMETROS, ENLAZADO, BORRADO, FECHA_FIN, TOTAL, ID_DEFECTO, SERIE, NUMERO, TIPODCTO) VALUES"
                    + " (1, 1, '2', 'S', 0, '2026-01-10 09:15:00', 5, 7, 'A', 1, 0), (2, 1, '3', 'S', 0, '2026-01-10 13:40:00', 3.5, 8, 'A', 2, 1),"
                    + " (3, 2, '4', 'S', 0, '2026-02-03 13:05:00', 7.5, 7, 'A', 3, 0), (4, 2, '1', 'S', 1, '2026-02-03 22:30:00', 100, 9, 'A', 4, 0)");
            st.execute("INSERT INTO p2011997 (N_PARTE, CODART, DESCRIP, FAMILIA, CANTIDAD, PRE_VENT, DESCUENTO, IMPORTE, REPAR, BORRADO, TIVA, TIPO, IMPOIVA, IVAINC, OPERARIO) VALUES"
                    + " (1, '10', 'CANA', '1', 2, 2.5, 0, 5.00, '0', 0, '1', 1, 0.87, '1', '7'), (2, '11', 'TOSTADA', '2', 1, 5, 30, 3.50, '14', 0, '2', 2, 0.32, '1', '8'),"
                    + " (3, '10', 'CANA', '1', 3, 2.5, 0, 7.50, '0', 0, '1', 1, 1.30, '1', '7'), (4, '10', 'CANA', '1', 1, 100, 0, 100, '0', 0, '1', 1, 17.36, '1', '7')");
            st.execute("REPLACE INTO cl011997 (ID, NOMBRE, TIPO) VALUES (5, 'ANA', 'CLIENTE'), (7, 'LUIS', 'OPERARIO'), (8, 'EVA', 'OPERARIO')");
            st.execute("INSERT INTO cu011997 (CLIENTE, FECHA, IMPORTE, ESTADO, TIPO, OBSERVACI) VALUES"
                    + " ('5', '2026-01-10 10:00:00', 20, 'P', 'TK', 'TICKET 1'), ('5', '2026-01-11 10:00:00', 5, 'L', 'TK', 'TICKET 2')");
            st.execute("INSERT INTO logos (ID_DOC, ID_PUESTO, FECHA, TIPO, IMPORTE, NOMBRE, OPERARIO) VALUES"
                    + " (0, 1, '2026-01-10 09:20:00', 'CAJON', 0, 'APERTURA', 'LUIS'), (2, 1, '2026-01-10 13:41:00', 'TICKET', 3.5, 'CUENTA 2', 'EVA')");
        }
    }

    @After
    public void close() {
        DatabaseHelper.release();
        ConstantTable.mainPrinterType.setValue(PRINTER[0]);
        ConstantTable.mainPrinterIp.setValue(PRINTER[1]);
        ConstantTable.mainPrinterEscapeCodeId.setValue(PRINTER[2]);
        ConstantTable.reportsPath.setValue(PRINTER[3]);
        AppInfo.baseDir = baseDir;
    }

    /** Opens the reports menu, presses the report's button and starts the screen it asks for. */
    private static <T extends Activity> T open(int button, Class<T> screen) {
        return Screens.open(Robolectric.buildActivity(informes.class).setup().get(), button, screen);
    }

    /** Waits for a report loaded in the background: its progress bar goes when it is done. */
    private static void await(View progress) throws InterruptedException {
        ShadowLooper.idleMainLooper();
        for (int i = 0; i < 400 && progress.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void salesByZone() throws Exception {
        informe_ventas_zonas report = open(R.id.BT_VENTAS_ZONAS, informe_ventas_zonas.class);
        report.findViewById(R.id.BT_LANZAR).performClick();
        await(report.progressBar);
        assertEquals(report.errorMessage, 2, report.rowCount);
        String[][] rows = informe_ventas_zonas.reportData;
        assertEquals("SALON", rows[0][5]);
        assertEquals("7.50", rows[0][4]);
        assertEquals("4", rows[0][8]);
        assertEquals("TERRAZA", rows[1][5]);
        assertEquals("3.00", rows[1][3]);
        assertEquals("8.50", rows[1][4]);
        String text = Screens.printed(report.findViewById(R.id.button_Imprimir), tmp.newFile());
        assertTrue(text, text.matches("(?s).*\\nSALON +4 +3 +7\\.50\\n.*"));
    }

    /** PRINT pressed before LANZAR: the screen says the print failed instead of closing. */
    @Test
    public void salesByZonePrintedBeforeLaunchSaysSo() throws Exception {
        informe_ventas_zonas report = open(R.id.BT_VENTAS_ZONAS, informe_ventas_zonas.class);
        report.findViewById(R.id.button_Imprimir).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("ERROR "));
    }

    @Test
    public void soldArticlesAndFamilies() throws Exception {
        informe_articulos_vendidos articles = open(R.id.BT_VENTAS_ARTICULOS, informe_articulos_vendidos.class);
        articles.findViewById(R.id.BT_LANZAR).performClick();
        await(articles.progressBar);
        assertEquals(articles.lastError, 2, articles.rowCount);
        String[][] rows = informe_articulos_vendidos.rows;
        assertEquals("CANA", rows[0][2]);
        assertEquals("BEBIDAS", rows[0][8]);
        assertEquals("5.00", rows[0][3]);
        assertEquals("12.50", rows[0][4]);
        assertEquals("TOSTADA", rows[1][2]);
        assertEquals(16.0, articles.totalImporte, 0.001);
        String text = Screens.printed(articles.findViewById(R.id.button_Imprimir), tmp.newFile());
        assertTrue(text, text.matches("(?s).*\\nCANA +5 +12\\.50\\nTOSTADA +1 +3\\.50\\n.*"));

        informe_familias families = open(R.id.BT_VENTAS_FAMILIAS, informe_familias.class);
        families.findViewById(R.id.BT_LANZAR).performClick();
        await(families.progressBar);
        assertEquals(families.mensajeError, 2, families.contadorFilas.intValue());
        assertEquals("BEBIDAS", informe_familias.tablaFilas[0][2]);
        assertEquals("12.50", informe_familias.tablaFilas[0][4]);
        assertEquals("DESAYUNOS", informe_familias.tablaFilas[1][2]);
        assertEquals(16.0, families.totalImporte, 0.001);
    }

    /** PRINT pressed before LANZAR: the screen asks for the report first instead of failing. */
    @Test
    public void soldArticlesPrintedBeforeLaunchAsksForTheReport() throws Exception {
        informe_articulos_vendidos articles = open(R.id.BT_VENTAS_ARTICULOS, informe_articulos_vendidos.class);
        articles.findViewById(R.id.button_Imprimir).performClick();
        assertEquals("ES NECESARIO LANZAR PREVIAMENTE EN INFORME", ShadowToast.getTextOfLatestToast());
    }

    /** FILTROS on the loaded family report, one family chosen: the list and the totals reload to it, and its row opens that family. */
    @Test
    public void familiesFilteredToOneFamily() throws Exception {
        informe_familias report = open(R.id.BT_VENTAS_FAMILIAS, informe_familias.class);
        report.findViewById(R.id.BT_LANZAR).performClick();
        await(report.progressBar);
        report.findViewById(R.id.BT_FILTROS).performClick();
        FiltrosDialog filters = (FiltrosDialog) ShadowDialog.getLatestDialog();
        filters.fechaDesdePicker.updateDate(2026, 0, 1);
        filters.fechaHastaPicker.updateDate(2026, 1, 28);
        Spinner families = filters.findViewById(R.id.SP_FAMILIA);
        assertEquals("DESAYUNOS", families.getItemAtPosition(2));
        families.setSelection(2);
        filters.findViewById(R.id.ButtonOK).performClick();
        await(report.progressBar);
        assertEquals("3.50", text(report, R.id.text_totalventas));
        assertEquals("1.00", text(report, R.id.text_num_ventas));
        // the list as the screen lays it out: one row, the family chosen
        ListView list = report.findViewById(R.id.list_cuentas);
        assertEquals(1, list.getChildCount());
        assertEquals("DESAYUNOS", ((TextView) ((ViewGroup) list.getChildAt(0)).getChildAt(1)).getText().toString());
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("2", shadowOf(report).getNextStartedActivity().getStringExtra("id_fam"));
    }

    @Test
    public void pendingCollectionLeavesPaidOut() throws Exception {
        informe_pte_cobro report = open(R.id.BT_PTE_COBRO, informe_pte_cobro.class);
        report.launchButton.performClick();
        assertEquals(2, report.rowIndex);
        assertEquals("2", text(report, R.id.text_num_ventas));
        assertEquals("25.00", text(report, R.id.text_totalventas));

        ((CheckBox) report.findViewById(R.id.CHK_FECHACIERRE)).setChecked(true);
        report.launchButton.performClick();
        assertEquals(1, report.rowIndex);
        assertEquals("ANA", report.rows[0][3]);
        assertEquals("20.00", report.rows[0][9]);
        assertEquals("TICKET 1", report.rows[0][4]);
        assertEquals("1", text(report, R.id.text_num_ventas));
        assertEquals("20.00", text(report, R.id.text_totalventas));
        String printed = Screens.printed(report.findViewById(R.id.button_Imprimir), tmp.newFile());
        assertTrue(printed, printed.contains("TOTAL IMPORTE: 20.00"));
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * The main printer on USB (10; 11, the built-in printer a station reaches on USB, the same) or the
     * device's built-in printer (99, its print session; the device model is the one whose driver it names):
     * a report printed there reaches that printer's code, which answers that no device is there.
     */
    @Test
    public void reportPrintedOnUsbAndBuiltInPrintersFindsNoDevice() throws Exception {
        informe_pte_cobro report = open(R.id.BT_PTE_COBRO, informe_pte_cobro.class);
        report.launchButton.performClick();
        ShadowBuild.setModel("");
        String[][] answers = {{"10", "04B8:0202", "USB device not found"}, {"11", "04B8:0E15:1A2B3C4D", "USB device not found"},
                {"99", "", "Impresora interna: error -1"}};
        for (String[] printer : answers) {
            ConstantTable.mainPrinterType.setValue(printer[0]);
            ConstantTable.mainPrinterIp.setValue(printer[1]);
            PrinterHelper.lastError = "";
            report.findViewById(R.id.button_Imprimir).performClick();
            for (int i = 0; i < 400 && PrinterHelper.lastError.isEmpty(); i++) Thread.sleep(25);
            assertTrue(PrinterHelper.lastError, PrinterHelper.lastError.startsWith("Error de impresion (" + printer[0] + " ")
                    && PrinterHelper.lastError.endsWith(printer[2]));
        }
    }

    /**
     * A configurable report of the payments of each day by active payment method (cash and card, as the
     * payment method screen marks them), from the menu's various reports, then printed through the
     * template the report screen loaded from the reports' folder.
     */
    @Test
    public void paymentsByMethodReportShownAndPrinted() throws Exception {
        try (Statement st = DatabaseHelper.getConnection().createStatement()) {
            st.execute("UPDATE fcobros SET ACTIVA = '1' WHERE CODIGO IN ('C', 'D')");
            st.execute("INSERT INTO cobros_p1 (IDCOBRO, N_PARTE, PUNTOVENTA, IMPORTE, ENTREGA, CAMBIO, ID_PUESTO, FECHA) VALUES"
                    + " ('C', 1, 1, 5, 10, 5, 1, '2026-01-10 09:15:00'), ('D', 2, 1, 3.5, 3.5, 0, 1, '2026-01-10 13:40:00'),"
                    + " ('C', 3, 1, 7.5, 7.5, 0, 1, '2026-02-03 13:05:00')");
        }
        AppInfo.baseDir = new File(Environment.getExternalStorageDirectory(), "tpv").getAbsolutePath();
        File dir = new File(AppInfo.baseDir, "informes");
        dir.mkdirs();
        write(new File(dir, "tipos.wnf"), "CAJA;3\n");
        write(new File(dir, "3_.wnf"), "cobros_dia.wnf;COBROS POR DIA;Cobros de cada dia por forma de cobro\n");
        write(new File(dir, "cobros_dia.wnf"), "sql_cab=SELECT CAST(DATE(cp1.FECHA) AS CHAR) AS DIA, <multicobro3_cp1_activas> FROM cobros_p1 cp1 WHERE 1=1\n"
                + "sql_pie= GROUP BY DIA ORDER BY DIA\n");
        write(new File(dir, "cobros_dia.xml"), "<template name=\"cobros_dia\" type=\"text\" width=\"40\" version=\"5\"><iterator expr=\"datos\" item=\"d\">"
                + "<row><block width=\"40\"><expr>d.DIA</expr><text> EFECTIVO </text><expr format=\"0.00\">d.wnf__fc_C_importe</expr>"
                + "<text> TARJETA </text><expr format=\"0.00\">d.wnf__fc_D_importe</expr></block></row></iterator></template>");

        informes_varios menu = open(R.id.BT_INFORMES_VARIOS, informes_varios.class);
        menu.reportList.performItemClick(menu.reportList.getAdapter().getView(0, null, menu.reportList), 0, 0);
        menu.detailList.performItemClick(menu.detailList.getAdapter().getView(0, null, menu.detailList), 0, 0);
        informe_vario report = Screens.open(menu, R.id.BT_SELECCIONAR, informe_vario.class);
        report.findViewById(R.id.BT_SELECCIONAR).performClick();
        await(report.progressBar);
        // header, a row a day with cash and card, totals
        assertEquals(report.currentQuery, 4, report.rowCount);
        assertArrayEquals(new String[] {"2026-01-10", "5.00", "3.50"}, Arrays.copyOf(report.reportData[1], 3));
        assertArrayEquals(new String[] {"2026-02-03", "7.50", "0.00"}, Arrays.copyOf(report.reportData[2], 3));
        assertArrayEquals(new String[] {"12.50", "3.50"}, Arrays.copyOfRange(report.reportData[3], 1, 3));

        String text = Screens.printed(report.findViewById(R.id.BT_IMPRIMIR), tmp.newFile());
        assertTrue(text, text.matches("(?s).*2026-01-10 EFECTIVO 5\\.00 TARJETA 3\\.50 *\\n2026-02-03 EFECTIVO 7\\.50 TARJETA 0\\.00 *\\n.*"));
    }

    private static void write(File f, String text) throws Exception {
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }


    /** The row of rows whose column col holds value (the reports' SQL leaves some orders to the server). */
    private static String[] row(String[][] rows, int col, String value) {
        for (String[] r : rows) if (value.equals(r[col])) return r;
        throw new AssertionError("no row with " + value);
    }

    @Test
    public void salesByHourAndByEmployeeAndDayExportedToExcel() throws Exception {
        informe_vtasperiodo hours = open(R.id.bt_vtashora, informe_vtasperiodo.class);
        hours.findViewById(R.id.BT_LANZAR).performClick();
        assertEquals(hours.error, "", hours.error);
        assertArrayEquals(new String[] {"9", "5.00", "1"}, Arrays.copyOfRange(informe_vtasperiodo.ventas[0], 1, 4));
        assertArrayEquals(new String[] {"13", "11.00", "2"}, Arrays.copyOfRange(informe_vtasperiodo.ventas[1], 1, 4));
        String text = Screens.printed(hours.findViewById(R.id.button_Imprimir), tmp.newFile());
        assertTrue(text, text.contains("VENTAS POR HORA"));
        assertTrue(text, text.matches("(?s).*\\n9 +5\\.00\\n13 +11\\.00\\n.*"));

        // the same query to a spreadsheet in the reports folder: title, header row 4, one row a period, totals
        File folder = tmp.newFolder("informes");
        ConstantTable.reportsPath.setValue(folder.getPath());
        hours.findViewById(R.id.BT_EXCEL).performClick();
        File[] written = folder.listFiles();
        assertEquals(1, written.length);
        Sheet sheet = Workbook.getWorkbook(written[0]).getSheet(0);
        assertEquals("VENTAS POR HORA", sheet.getCell(0, 0).getContents());
        assertEquals("PERIODO", sheet.getCell(0, 4).getContents());
        assertEquals("IMPORTE", sheet.getCell(1, 4).getContents());
        assertEquals("13", sheet.getCell(0, 6).getContents());
        assertEquals(11.0, ((NumberCell) sheet.getCell(1, 6)).getValue(), 0.001);
        assertEquals("2", sheet.getCell(2, 6).getContents());
        // the totals row under the three hours (the report's query counts the annulled ticket too): amounts and tickets
        assertEquals(116.0, ((NumberCell) sheet.getCell(1, 8)).getValue(), 0.001);
        assertEquals(4.0, ((NumberCell) sheet.getCell(2, 8)).getValue(), 0.001);

        informe_vtasperiodo employees = open(R.id.BT_EMPLEADOS, informe_vtasperiodo.class);
        employees.findViewById(R.id.BT_LANZAR).performClick();
        assertEquals(employees.error, "", employees.error);
        assertArrayEquals(new String[] {"10/01/2026", "5.00", "1", "LUIS"}, Arrays.copyOfRange(informe_vtasperiodo.ventas[0], 1, 5));
        assertArrayEquals(new String[] {"10/01/2026", "3.50", "1", "EVA"}, Arrays.copyOfRange(informe_vtasperiodo.ventas[1], 1, 5));
        assertArrayEquals(new String[] {"03/02/2026", "7.50", "1", "LUIS"}, Arrays.copyOfRange(informe_vtasperiodo.ventas[2], 1, 5));
    }

    @Test
    public void salesByDayAndVatRate() throws Exception {
        informe_vtasperiodoiva report = open(R.id.BT_VTASDIAIVA, informe_vtasperiodoiva.class);
        report.findViewById(R.id.BT_LANZAR).performClick();
        assertEquals(report.statusMessage, 3, report.rowCounter.intValue());
        // one row a day, series and rate, with the day's totals and ticket numbers beside it
        String[] reduced = row(informe_vtasperiodoiva.reportRows, 4, "0.32");
        assertArrayEquals(new String[] {"A", "10/01/26", "3.18", "10", "0.32", "3.50", "2", "1", "2"}, Arrays.copyOf(reduced, 9));
        assertEquals(8.5, Double.parseDouble(reduced[11]), 0.001);
        String[] general = row(informe_vtasperiodoiva.reportRows, 1, "03/02/26");
        assertArrayEquals(new String[] {"6.20", "21", "1.30", "7.50"}, Arrays.copyOfRange(general, 2, 6));
        assertEquals("13.51", report.baseView.getText().toString());
        assertEquals("2.49", report.ivaView.getText().toString());
        assertEquals("16.00", report.totalView.getText().toString());
        String text = Screens.printed(report.findViewById(R.id.button_Imprimir), tmp.newFile());
        // a block a day and series (ticket numbers 1 to 2), a line a rate, the day's totals
        assertTrue(text, text.matches("(?s).*10/01/26 A +1 - 2\\n.*\\n +10 +3\\.18 +0\\.32 +3\\.50\\n(.*\\n)?TOTAL +7\\.31 +1\\.19 +8\\.50\\n.*"));
    }

    @Test
    public void salesListPrintedToTheMainPrinter() throws Exception {
        informe_ventas report = open(R.id.bt_ventas, informe_ventas.class);
        report.findViewById(R.id.BT_LANZAR).performClick();
        await(report.progressBar);
        assertEquals(report.errorMessage, 3, report.totalRegistros);
        assertEquals("16.00", report.tvTotalVentas.getText().toString());
        assertArrayEquals(new String[] {"TERRAZA", "TERRAZA", "SALON"}, Arrays.copyOf(report.rows[6], 3));
        assertArrayEquals(new String[] {"5.00", "3.50", "7.50"}, Arrays.copyOf(report.rows[9], 3));
        assertArrayEquals(new String[] {"LUIS", "EVA", "LUIS"}, Arrays.copyOf(report.rows[14], 3));
        assertEquals("A/2", report.rows[12][1]);

        String text = Screens.printed(report.findViewById(R.id.button_Imprimir), tmp.newFile());
        assertTrue(text, text.contains("INFORME DE VENTAS"));
        assertTrue(text, text.matches("(?s).*\\b3 .*SALON.*7\\.50.*"));
        assertTrue(text, text.contains("TOTAL VENTAS: 16.00"));
    }

    @Test
    public void salesAndProductionPerOperator() throws Exception {
        informe_operarios1 sales = open(R.id.BT_PRODUCCION_OP, informe_operarios1.class);
        sales.findViewById(R.id.BT_LANZAR).performClick();
        await(sales.progressBar);
        assertEquals(sales.lastMessage, 2, sales.rowCount);
        // tickets, their total and diners by the ticket's operator; lines and their amount by the line's operator
        assertArrayEquals(new String[] {"2.00", "12.50", "6.00", "5.00", "12.50"}, Arrays.copyOfRange(row(informe_operarios1.rows, 1, "LUIS"), 2, 7));
        assertArrayEquals(new String[] {"1.00", "3.50", "3.00", "1.00", "3.50"}, Arrays.copyOfRange(row(informe_operarios1.rows, 1, "EVA"), 2, 7));
        String text = Screens.printed(sales.findViewById(R.id.button_Imprimir), tmp.newFile());
        assertTrue(text, text.matches("(?s).*\\nLUIS +2 +12\\.50 +12\\.50\\n.*"));

        informe_produccion_operarios01 production = open(R.id.BT_PRODUCCION_OPERARIOS, informe_produccion_operarios01.class);
        production.findViewById(R.id.BT_LANZAR).performClick();
        await(production.progressBar);
        assertEquals(production.mensajeError, 2, production.contador);
        assertEquals("EVA", informe_produccion_operarios01.tableData[0][5]);
        assertEquals("3.50", informe_produccion_operarios01.tableData[0][4]);
        assertEquals("LUIS", informe_produccion_operarios01.tableData[1][5]);
        assertEquals("12.50", informe_produccion_operarios01.tableData[1][4]);
        assertEquals(16.0, production.totalImporte, 0.001);
        text = Screens.printed(production.findViewById(R.id.button_Imprimir), tmp.newFile());
        assertTrue(text, text.matches("(?s).*\\nEVA +1 +3\\.50\\nLUIS +5 +12\\.50\\n.*"));
    }

    @Test
    public void discountsGivenByDay() throws Exception {
        informe_descuentos report = open(R.id.BT_INF_DESCUENTOS, informe_descuentos.class);
        report.findViewById(R.id.BT_LANZAR).performClick();
        assertEquals(report.errorMessage, 1, report.rowCount.intValue());
        String[] r = informe_descuentos.reportRows[0];
        assertArrayEquals(new String[] {"HAPPY HOUR", "10/01/26", "3.50"}, Arrays.copyOf(r, 3));
        assertEquals(1.5, Double.parseDouble(r[15]), 0.001);
        assertEquals("3.50", report.totalWithDiscountView.getText().toString());
        assertEquals("5.00", report.totalWithoutDiscountView.getText().toString());
        assertEquals("1.50", report.totalDiscountedView.getText().toString());
        String text = Screens.printed(report.findViewById(R.id.BT_IMPRIMIR), tmp.newFile());
        assertTrue(text, text.matches("(?s).*\\n10/01/26 +HAPPY HOUR +5\\.00 +3\\.50\\n.*"));
    }

    /** A day whose discounted lines have different prices: the total before discount sums each line's quantity by its price. */
    @Test
    public void discountsByDayAddUpLinesOfDifferentPrices() throws Exception {
        try (Statement st = DatabaseHelper.getConnection().createStatement()) {
            st.execute("INSERT INTO p2011997 (N_PARTE, CODART, DESCRIP, FAMILIA, CANTIDAD, PRE_VENT, DESCUENTO, IMPORTE, REPAR, BORRADO, TIVA, TIPO, IMPOIVA, IVAINC, OPERARIO) VALUES"
                    + " (2, '10', 'CANA', '1', 2, 2.5, 30, 3.50, '14', 0, '1', 1, 0.61, '1', '8')");
        }
        informe_descuentos report = open(R.id.BT_INF_DESCUENTOS, informe_descuentos.class);
        report.findViewById(R.id.BT_LANZAR).performClick();
        assertEquals(report.errorMessage, 1, report.rowCount.intValue());
        assertEquals("7.00", report.totalWithDiscountView.getText().toString());
        assertEquals("10.00", report.totalWithoutDiscountView.getText().toString());
        assertEquals("3.00", report.totalDiscountedView.getText().toString());
    }

    @Test
    public void auditLogShowsTheLinesOfTheTicketItLogged() throws Exception {
        informe_actuaciones report = open(R.id.BT_EXTRANIAS, informe_actuaciones.class);
        report.findViewById(R.id.BT_LANZAR).performClick();
        assertEquals(report.errorMessage, 2, report.rowIndex.intValue());
        ListView actions = report.findViewById(R.id.list_cuentas);
        assertEquals(2, actions.getAdapter().getCount());
        assertEquals("CAJON", report.rows[0][1]);
        assertArrayEquals(new String[] {"TICKET", "CUENTA 2", "3.50", "1", "EVA"}, Arrays.copyOfRange(report.rows[1], 1, 6));
        TextView id = actions.getAdapter().getView(1, null, actions).findViewById(R.id.ID);
        assertEquals(report.rows[1][0], id.getText().toString());

        String text = Screens.printed(report.findViewById(R.id.button_Imprimir), tmp.newFile());
        assertTrue(text, text.contains("INFORME ACTUACIONES"));
        assertTrue(text, text.contains("CUENTA 2"));

        actions.performItemClick(null, 1, 1);
        assertEquals(1, report.lineCount.intValue());
        assertArrayEquals(new String[] {"TOSTADA", "1.00", "5.00", "3.50"}, Arrays.copyOfRange(report.lineDetails[0], 1, 5));
    }

    @Test
    public void filtersChosenInTheDialogNarrowTheSalesList() throws Exception {
        informe_ventas report = open(R.id.bt_ventas, informe_ventas.class);
        report.findViewById(R.id.BT_FILTROS).performClick();
        FiltrosDialog filters = (FiltrosDialog) ShadowDialog.getLatestDialog();
        // from 10/01/2026 13:00 to 28/02/2026 23:59, room TERRAZA (rooms by name after --TODOS--)
        filters.fechaDesdePicker.updateDate(2026, 0, 10);
        filters.horaDesdePicker.setCurrentHour(13);
        filters.horaDesdePicker.setCurrentMinute(0);
        filters.fechaHastaPicker.updateDate(2026, 1, 28);
        filters.horaHastaPicker.setCurrentHour(23);
        filters.horaHastaPicker.setCurrentMinute(59);
        Spinner rooms = filters.findViewById(R.id.SP_ZONA);
        assertEquals("TERRAZA", rooms.getItemAtPosition(2));
        rooms.setSelection(2);
        filters.findViewById(R.id.ButtonOK).performClick();
        assertEquals("10/01/2026", report.tvDesde.getText().toString());
        assertEquals("TERRAZA", report.tvZona.getText().toString());

        report.findViewById(R.id.BT_LANZAR).performClick();
        await(report.progressBar);
        // ticket 1 (09:15) is before the window, ticket 3 in the other room
        assertEquals(report.errorMessage, 1, report.totalRegistros);
        assertEquals("A/2", report.rows[12][0]);
        assertEquals("3.50", report.tvTotalVentas.getText().toString());
    }

    @Test
    public void discountsLineByLinePrintedThroughTheirTemplate() throws Exception {
        try (Statement st = DatabaseHelper.getConnection().createStatement()) {
            st.execute("UPDATE p2011997 SET HORACOMANDA='2026-01-10 13:30:00' WHERE N_PARTE=2");
        }
        informe_descuentos report = open(R.id.BT_INF_DESCUENTOS, informe_descuentos.class);
        ((RadioButton) report.findViewById(R.id.RB_DETALLE)).setChecked(true);
        report.findViewById(R.id.BT_LANZAR).performClick();
        assertEquals(report.errorMessage, 1, report.rowCount.intValue());
        String[] r = informe_descuentos.reportRows[0];
        // a row a discounted line: when it was ordered, its room, operator, ticket, article and price
        assertArrayEquals(new String[] {"HAPPY HOUR", "10/01/26 13:30", "3.50", "TERRAZA"}, Arrays.copyOf(r, 4));
        assertArrayEquals(new String[] {"EVA", null, "A/2", "TOSTADA"}, Arrays.copyOfRange(r, 5, 9));
        assertEquals(5.0, Double.parseDouble(r[12]), 0.001);
        assertEquals(30.0, Double.parseDouble(r[13]), 0.001);
        String text = Screens.printed(report.findViewById(R.id.BT_IMPRIMIR), tmp.newFile());
        assertTrue(text, text.contains("DESCUENTOS DETALLE"));
        assertTrue(text, text.matches("(?s).*\\n10/01/26 13:40 +A/2 +HAPPY HOUR *\\nTOSTADA +1 +30 +3\\.50\\n.*"));
    }

    /**
     * The PDF button of a configurable report (the fixed reports' PDF buttons do nothing): its A4
     * template (widths in thousandths of the page's line) rendered a page at a time (lineas), the
     * pages joined into tpv/impresiones/informe_<report>_<time>.pdf and that file handed to a viewer.
     */
    @Test
    public void configurableReportSavedAsPdfAndOpened() throws Exception {
        AppInfo.baseDir = new File(Environment.getExternalStorageDirectory(), "tpv").getAbsolutePath();
        File dir = new File(AppInfo.baseDir, "informes");
        dir.mkdirs();
        Files.write(new File(dir, "zonas_test.wnf").toPath(), ("sql_cab=SELECT NOMBRE FROM zonas WHERE 1=1\nsql_pie= ORDER BY NOMBRE\n"
                + "condicion1_nombre=DESDE ID\ncondicion1_tipo=texto\ncondicion1_campoconsulta=ID\ncondicion1_condicion=>=\n").getBytes(StandardCharsets.UTF_8));
        Files.write(new File(dir, "zonas_test_a4.xml").toPath(), ("<template name=\"zonas_test_a4\" type=\"text\" width=\"1000\" version=\"5\" lineas=\"1\">"
                + "<iterator expr=\"datos\" item=\"z\"><row><block width=\"1000\"><text>ZONA </text><expr>z.NOMBRE</expr></block></row></iterator></template>").getBytes(StandardCharsets.UTF_8));
        informe_vario report = Robolectric.buildActivity(informe_vario.class,
                new Intent().putExtra("informe", "zonas_test.wnf")).setup().get();
        View pdfButton = report.findViewById(R.id.BT_PDF);
        assertEquals(View.VISIBLE, pdfButton.getVisibility());
        ((EditText) report.findViewById(R.id.Edit1)).setText("1");
        pdfButton.performClick();
        await(report.progressBar);

        File[] saved = new File(AppInfo.baseDir, "impresiones").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName(), saved[0].getName().matches("informe_zonas_test\\.wnf_\\d{14}\\.pdf"));
        String pdf = new String(Files.readAllBytes(saved[0].toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(pdf, pdf.startsWith("%PDF") && pdf.contains("/Count 2"));
        assertTrue(pdf, pdf.indexOf("ZONA SALON") > 0 && pdf.indexOf("ZONA SALON") < pdf.indexOf("ZONA TERRAZA"));
        assertEquals(0, new File(AppInfo.baseDir, "tmp/informes").list().length);
        Intent viewer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("application/pdf", viewer.getType());
        assertEquals(saved[0].getPath(), viewer.getData().getPath());
    }
}
