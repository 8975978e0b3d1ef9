package com.bratatix.tpvand2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.bratatix.tpvand2.TestDatabase.row;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.app.Activity;
import android.net.Uri;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;


import com.bratatix.loomis.R;

import java.sql.ResultSet;
import java.sql.Statement;
import java.io.File;
import java.nio.file.Files;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Catalogue screens on a scratch database: discounts, combination groups, fractions, an article's colours, stock. */
@RunWith(RobolectricTestRunner.class)
public class CatalogueTest {
    private static final String DB = "tpv_cataloguetest";

    @Before
    public void database() throws Exception {
        TestDatabase.fresh(DB);
    }

    private org.robolectric.android.controller.ActivityController<pendientes> sales;

    @After
    public void close() {
        if (sales != null) sales.pause().stop().destroy();
        DatabaseHelper.release();
    }

    /** The fields of the discount dialog: nombre, descuento, tipo. */
    private static EditText field(AlertDialog dialog, int index) {
        return (EditText) ((LinearLayout) Shadows.shadowOf(dialog).getView()).getChildAt(index);
    }

    @Test
    public void discountIsCreatedListedAndEdited() throws Exception {
        descuentos screen = Robolectric.buildActivity(descuentos.class).setup().get();
        screen.findViewById(R.id.Button_nuevo).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        field(dialog, 0).setText("SOCIOS");
        field(dialog, 1).setText("15");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ListView list = screen.findViewById(R.id.list_cuenta);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("15", row("SELECT DESCUENTO FROM descuentos WHERE NOMBRE = 'SOCIOS'").getString(1));

        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        AlertDialog edit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("SOCIOS", field(edit, 0).getText().toString());
        field(edit, 1).setText("20,5");
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ResultSet rs = row("SELECT DESCUENTO, COUNT(*) FROM descuentos");
        assertEquals("20.5", rs.getString(1));
        assertEquals(1, rs.getInt(2));
    }

    @Test
    public void combinationGroupIsCreatedAndNamed() throws Exception {
        grupo_combinacion screen = Robolectric.buildActivity(grupo_combinacion.class,
                new Intent().putExtra("id_grupo_combinacion", "0")).setup().get();
        ((EditText) screen.findViewById(R.id.ET_DESCRIPCION)).setText("MENU DEL DIA");
        screen.findViewById(R.id.button_guardar).performClick();
        assertEquals("MENU DEL DIA", row("SELECT NOMBRE FROM art_grupos_combinacion").getString(1));

        grupos_combinacion list = Robolectric.buildActivity(grupos_combinacion.class).setup().get();
        assertEquals(1, list.grupos.length);
        assertEquals("MENU DEL DIA", list.grupos[0][1]);
    }

    @Test
    public void fractionIsCreatedListedAndDeleted() throws Exception {
        fraccion editor = Robolectric.buildActivity(fraccion.class, new Intent().putExtra("id_cliente", "0")).setup().get();
        ((EditText) editor.findViewById(R.id.ET_DESCRIPCION)).setText("MEDIA RACION");
        editor.findViewById(R.id.BT_GUARDAR).performClick();
        assertTrue(editor.isFinishing());

        fracciones list = Robolectric.buildActivity(fracciones.class).setup().get();
        assertEquals(1, fracciones.rows.length);
        assertEquals("MEDIA RACION", fracciones.rows[0][3]);

        String id = fracciones.rows[0][2];
        fraccion open = Robolectric.buildActivity(fraccion.class, new Intent().putExtra("id_cliente", id)).setup().get();
        assertEquals("MEDIA RACION", ((EditText) open.findViewById(R.id.ET_DESCRIPCION)).getText().toString());
        open.findViewById(R.id.Button_borrar).performClick();
        list.loadRows();
        assertEquals(0, fracciones.rows.length);
    }

    @Test
    public void checkedColourIsAssignedToTheArticle() throws Exception {
        try (Statement st = DatabaseHelper.getConnection().createStatement()) {
            st.execute("INSERT INTO colores (ID, NOMBRE) VALUES (1, 'ROJO'), (2, 'AZUL')");
        }
        articulos_tallas_colores screen = Robolectric.buildActivity(articulos_tallas_colores.class,
                new Intent().putExtra("id_art", "70")).setup().get();
        ListView list = screen.coloresList;
        assertEquals(2, list.getAdapter().getCount());
        CheckBox rojo = (CheckBox) list.getAdapter().getView(1, null, list);
        assertEquals("ROJO", rojo.getText().toString());
        rojo.setChecked(true);
        screen.findViewById(R.id.BT_GUARDAR).performClick();
        assertEquals(1, row("SELECT ID_COLOR FROM art_colores WHERE ID_ART = 70").getInt(1));
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("ROJO", screen.assignedText.getText().toString());
    }

    @Test
    public void stockReportListsEachArticleInEachWarehouse() throws Exception {
        try (Statement st = DatabaseHelper.getConnection().createStatement()) {
            st.execute("INSERT INTO almacenes (ID, NOMBRE) VALUES (1, 'TIENDA'), (2, 'NAVE')");
            st.execute("INSERT INTO at011997 (ID, DESCRIPCIO, FAMILIA, BORRADO) VALUES (70, 'AGUA', '7', 0), (71, 'VIEJO', '7', 1)");
            st.execute("INSERT INTO articulo_almacen (ID_ARTICULO, ID_ALMACEN, STOCK_MINIMO) VALUES (70, 2, 12)");
        }
        app.model.Warehouse.cache = null; // as a fresh process has it: an earlier test's screens cached their database's warehouses
        articulos_stock screen = Robolectric.buildActivity(articulos_stock.class).setup().get();
        assertEquals(2, screen.stockItems.size());
        StockItem tienda = screen.stockItems.get(0).warehouseName.equals("TIENDA") ? screen.stockItems.get(0) : screen.stockItems.get(1);
        StockItem nave = screen.stockItems.get(0) == tienda ? screen.stockItems.get(1) : screen.stockItems.get(0);
        assertEquals("AGUA", nave.articleName);
        assertEquals(12.0, nave.minStock, 0.001);
        assertEquals(null, tienda.minStock);
    }

    private static void exec(String... sql) throws Exception {
        try (Statement st = DatabaseHelper.getConnection().createStatement()) {
            for (String q : sql) st.execute(q);
        }
    }

    /** Picks the file through the screen's CARGAR button, then answers SI to IMPORTAR. */
    private static importar_excel importFile(String tipo, File file) {
        importar_excel screen = Robolectric.buildActivity(importar_excel.class, new Intent().putExtra("tipo", tipo)).setup().get();
        screen.findViewById(R.id.BT_CARGAR).performClick();
        ShadowActivity.IntentForResult picker = Shadows.shadowOf(screen).getNextStartedActivityForResult();
        Shadows.shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        screen.findViewById(R.id.BT_IMPORTAR).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    @Test
    public void articlesImportFromXlsAndUpdateFromCsvAndFamiliesFromCsv() throws Exception {
        exec("INSERT INTO fa011997 (ID, NOMBRE) VALUES (7, 'BEBIDAS')");
        File xls = File.createTempFile("articulos", ".xls");
        xls.deleteOnExit();
        WritableWorkbook book = Workbook.createWorkbook(xls);
        WritableSheet sheet = book.createSheet("Hoja1", 0);
        String[][] cells = {{"NOMBRE", "FAMILIA", "PRECIO1"}, {"AGUA", "BEBIDAS", null}};
        for (int r = 0; r < cells.length; r++)
            for (int c = 0; c < 3; c++)
                if (cells[r][c] != null) sheet.addCell(new Label(c, r, cells[r][c]));
        sheet.addCell(new jxl.write.Number(2, 1, 1.5));
        book.write();
        book.close();
        importFile("articulos", xls);
        ResultSet rs = row("SELECT DESCRIPCIO, FAMILIA, PRE_VENT, PRE_VENT2 FROM at011997");
        assertEquals("AGUA", rs.getString(1));
        assertEquals("7", rs.getString(2));
        assertEquals(1.5, rs.getDouble(3), 0.001);
        assertEquals(1.5, rs.getDouble(4), 0.001);

        File update = File.createTempFile("articulos", ".csv");
        update.deleteOnExit();
        new File(update.getPath().replace(".csv", ".xls")).deleteOnExit();
        Files.write(update.toPath(), ("ID,NOMBRE,PRECIO1\n" + row("SELECT ID FROM at011997").getString(1) + ",AGUA 1L,2.25\n").getBytes());
        importFile("articulos", update);
        rs = row("SELECT DESCRIPCIO, PRE_VENT, PRE_VENT2, COUNT(*) FROM at011997");
        assertEquals("AGUA 1L", rs.getString(1));
        assertEquals(2.25, rs.getDouble(2), 0.001);
        assertEquals(1.5, rs.getDouble(3), 0.001);
        assertEquals(1, rs.getInt(4));

        File csv = File.createTempFile("familias", ".csv");
        csv.deleteOnExit();
        new File(csv.getPath().replace(".csv", ".xls")).deleteOnExit();
        Files.write(csv.toPath(), "FAMILIA,ORDEN\nCARNES,3\nBEBIDAS,4\n".getBytes());
        importFile("familias", csv);
        rs = row("SELECT GROUP_CONCAT(NOMBRE, '=', IFNULL(CODIGO, '') ORDER BY ID) FROM fa011997");
        assertEquals("BEBIDAS=,CARNES=3", rs.getString(1));
    }

    /** Employees, fractions, zones and tables from sheets 2 to 5 of one XLS book (a CSV gives one sheet), each chosen on the screen. */
    @Test
    public void employeesFractionsZonesAndTablesImportFromTheirSheetsOfOneBook() throws Exception {
        File dir = Files.createTempDirectory("libro").toFile();
        File xls = new File(dir, "libro.xls");
        Files.write(new File(dir, "CAMARERO.txt").toPath(), "VENTAS\nCIERRE\n".getBytes());
        WritableWorkbook book = Workbook.createWorkbook(xls);
        String[][][] sheets = {{{"NOMBRE"}}, {{"FAMILIA"}},
                {{"NOMBRE", "IDENTIFICADOR", "PUESTOS", "CLAVE", "PERMISOS"}, {"LUIS", "T1", "1,2", "1234", "CAMARERO"}},
                {{"NOMBRE", "ORDEN", "CANTIDAD"}, {"MEDIA", "2", "0.5"}},
                {{"ID", "NOMBRE", "ORDEN", "TIPO", "TARIFA"}, {"5", "TERRAZA", "1", "", "2"}},
                {{"NOMBRE", "NUMERO", "ZONA"}, {"MESA 4", "4", "TERRAZA"}}};
        for (int s = 0; s < sheets.length; s++) {
            WritableSheet sheet = book.createSheet("Hoja" + s, s);
            for (int r = 0; r < sheets[s].length; r++)
                for (int c = 0; c < sheets[s][r].length; c++) sheet.addCell(new Label(c, r, sheets[s][r][c]));
        }
        book.write();
        book.close();
        importar_excel screen = Robolectric.buildActivity(importar_excel.class, new Intent().putExtra("tipo", "clientes")).setup().get();
        screen.findViewById(R.id.BT_CARGAR).performClick();
        ShadowActivity.IntentForResult picker = Shadows.shadowOf(screen).getNextStartedActivityForResult();
        Shadows.shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(xls)));
        for (int radio : new int[] {R.id.RB3, R.id.RB4, R.id.RB5, R.id.RB6}) {
            screen.findViewById(radio).performClick();
            screen.findViewById(R.id.BT_VISUALIZAR).performClick();
            screen.findViewById(R.id.BT_IMPORTAR).performClick();
            yes();
        }
        assertEquals("", ((android.widget.TextView) screen.findViewById(R.id.TV_ERRORES)).getText().toString());
        ResultSet rs = row("SELECT GROUP_CONCAT(CONCAT_WS('/', ID, NOMBRE, TIPO, TARJETA, PUESTOS) ORDER BY ID), MAX(CLAVE) FROM cl011997");
        assertEquals("1/CONTADO/CLIENTE,2/LUIS/EMPLEADO/T1/1,2", rs.getString(1));
        assertEquals(DatabaseHelper.encodePassword("1234"), rs.getString(2));
        assertEquals("CIERRE,VENTAS", row("SELECT GROUP_CONCAT(FUNCION ORDER BY FUNCION) FROM accesos WHERE USUARIO = '2'").getString(1));
        assertEquals("MEDIA/2/0.5", row("SELECT CONCAT_WS('/', DESCRIPCIO, REFERENCIA, CANT_COMB) FROM ct011997").getString(1));
        assertEquals("5/TERRAZA/1/2/1", row("SELECT CONCAT_WS('/', ID, NOMBRE, TIPO, TARIFA, CODIGO) FROM zonas").getString(1));
        assertEquals("MESA 4/4/5", row("SELECT CONCAT_WS('/', NOMBRE, NUMERO, SALA) FROM mesas").getString(1));
    }

    @Test
    public void newFamilyFromTheListIsNamedAndListed() throws Exception {
        exec("REPLACE INTO puntoventa (ID, NUMERO, NOMBRE) VALUES (1, 1, 'LOCAL')",
                "REPLACE INTO puestos (ID, PUNTOVENTA, NOMBRE, NUMERO) VALUES (1, 1, 'BARRA', 1)");
        sales = Robolectric.buildActivity(pendientes.class).setup();
        familias_lista list = Robolectric.buildActivity(familias_lista.class).setup().get();
        list.findViewById(R.id.bt_nueva).performClick();
        Intent open = Shadows.shadowOf(list).getNextStartedActivityForResult().intent;
        familias card = Robolectric.buildActivity(familias.class, open).setup().get();
        ((EditText) card.findViewById(R.id.ET_DESCRIPCION)).setText("POSTRES");
        ((EditText) card.findViewById(R.id.ET_ORDEN)).setText("2");
        card.findViewById(R.id.button_guardar).performClick();
        String id = row("SELECT ID FROM fa011997 WHERE NOMBRE = 'POSTRES'").getString(1);
        assertEquals("1", row("SELECT COUNT(*) FROM fa011997").getString(1));
        assertEquals("2", row("SELECT ORDEN FROM fam_puestos WHERE ID_FAM = " + id).getString(1));
        Shadows.shadowOf(list).receiveResult(open, Activity.RESULT_OK, null);
        ListView rows = list.findViewById(R.id.list_cuenta);
        assertEquals(1, rows.getAdapter().getCount());
        assertTrue(textHolding(rows.getAdapter().getView(0, null, rows), android.widget.TextView.class, "POSTRES") != null);
    }

    @Test
    public void articleIsCreatedEditedDuplicatedSearchedAndDeleted() throws Exception {
        exec("REPLACE INTO puntoventa (ID, NUMERO, NOMBRE) VALUES (1, 1, 'LOCAL')",
                "REPLACE INTO puestos (ID, PUNTOVENTA, NOMBRE, NUMERO) VALUES (1, 1, 'BARRA', 1)",
                "INSERT INTO fa011997 (ID, NOMBRE) VALUES (7, 'BEBIDAS')",
                "INSERT INTO ivas (ID, CODIGO, DESCRIPCIO, TIPO) VALUES (1, '1', 'GENERAL', 21), (2, '2', 'REDUCIDO', 10)");
        sales = Robolectric.buildActivity(pendientes.class).setup();
        articulos_lista list = Robolectric.buildActivity(articulos_lista.class).setup().get();
        list.findViewById(R.id.BT_NUEVO).performClick();
        Intent open = Shadows.shadowOf(list).getNextStartedActivityForResult().intent;
        articulos card = Robolectric.buildActivity(articulos.class, open).setup().get();
        ((EditText) card.findViewById(R.id.ET_DESCRIPCION)).setText("AGUA");
        ((EditText) card.findViewById(R.id.ET_PVP1)).setText("2,50");
        android.widget.Spinner vat = card.findViewById(R.id.SP_IVA);
        for (int i = 0; i < vat.getCount(); i++) if ("REDUCIDO".equals(vat.getItemAtPosition(i))) vat.setSelection(i);
        ((EditText) card.findViewById(R.id.ET_I1)).setText("3");
        card.findViewById(R.id.button_guardar).performClick();
        ResultSet rs = row("SELECT DESCRIPCIO, PRE_VENT, TIVA, ID FROM at011997");
        assertEquals("AGUA", rs.getString(1));
        assertEquals(2.5, rs.getDouble(2), 0.001);
        assertEquals("2", rs.getString(3));
        String id = rs.getString(4);
        assertEquals("3", row("SELECT IMP FROM impaux WHERE PUESTO = 1 AND ID_ART = " + id).getString(1));

        card.findViewById(R.id.button_duplicar).performClick();
        rs = row("SELECT a.TIVA, a.PRE_VENT, i.IMP FROM at011997 a JOIN impaux i ON i.ID_ART = a.ID WHERE a.DESCRIPCIO = 'AGUA (dupl.)'");
        assertEquals("2", rs.getString(1));
        assertEquals(2.5, rs.getDouble(2), 0.001);
        assertEquals("3", rs.getString(3));

        Shadows.shadowOf(list).receiveResult(open, Activity.RESULT_OK, new Intent());
        ListView rows = list.findViewById(R.id.list_cuenta);
        assertEquals(2, rows.getAdapter().getCount());
        ((EditText) list.findViewById(R.id.ET_BUSCAR)).setText("dupl");
        list.findViewById(R.id.Button_buscar).performClick();
        assertEquals(1, rows.getAdapter().getCount());
        ((CheckBox) ((LinearLayout) rows.getAdapter().getView(0, null, rows)).getChildAt(0)).setChecked(true);
        list.findViewById(R.id.BT_BORRAR).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, rows.getAdapter().getCount());
        assertEquals(id, row("SELECT GROUP_CONCAT(ID) FROM at011997").getString(1));
    }

    private static void yes() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void vatCodeChangeAndAssignAllMoveTheArticles() throws Exception {
        exec("INSERT INTO ivas (ID, CODIGO, DESCRIPCIO, TIPO) VALUES (1, '1', 'GENERAL', 21), (2, '2', 'REDUCIDO', 10)",
                "INSERT INTO at011997 (ID, DESCRIPCIO, TIVA) VALUES (70, 'AGUA', '1'), (71, 'PAN', '2')");
        ivas list = Robolectric.buildActivity(ivas.class).setup().get();
        list.list.performItemClick(null, 0, 0);
        iva card = Robolectric.buildActivity(iva.class, Shadows.shadowOf(list).getNextStartedActivityForResult().intent).setup().get();
        assertEquals("GENERAL", ((EditText) card.findViewById(R.id.ET_DESCRIPCIO)).getText().toString());
        ((EditText) card.findViewById(R.id.ET_DESCRIPCIO)).setText("GENERAL 21");
        ((EditText) card.findViewById(R.id.ET_CODIGO)).setText("3");
        card.findViewById(R.id.button_guardar).performClick();
        assertEquals("GENERAL 21:3", row("SELECT CONCAT(DESCRIPCIO, ':', CODIGO) FROM ivas WHERE ID = 1").getString(1));
        assertEquals("3", row("SELECT TIVA FROM at011997 WHERE ID = 70").getString(1));

        android.widget.Spinner other = card.findViewById(R.id.combo_OTROSIVAS);
        other.setSelection(1);
        card.findViewById(R.id.button_asignar_articulos).performClick();
        yes();
        assertEquals("2,2", row("SELECT GROUP_CONCAT(TIVA) FROM at011997").getString(1));
    }

    @Test
    public void inviterIsCreatedAndNamed() throws Exception {
        invitadorTpv list = Robolectric.buildActivity(invitadorTpv.class).setup().get();
        list.findViewById(R.id.button_nueva).performClick();
        Intent open = Shadows.shadowOf(list).getNextStartedActivityForResult().intent;
        invitador card = Robolectric.buildActivity(invitador.class, open).setup().get();
        ((EditText) card.findViewById(R.id.ET_DESCRIPCIO)).setText("GERENTE O'NEIL");
        card.findViewById(R.id.button_guardar).performClick();
        assertEquals("GERENTE O'NEIL", row("SELECT NOMBRE FROM invitables").getString(1));
        Shadows.shadowOf(list).receiveResult(open, Activity.RESULT_OK, null);
        assertEquals(1, list.list.getAdapter().getCount());
    }

    @Test
    public void unitOfMeasureIsCreatedAndOnlyTheUnprotectedOneDeleted() throws Exception {
        com.bratatix.tpvand2.activities.ListUnidadMedidaActivity list =
                Robolectric.buildActivity(com.bratatix.tpvand2.activities.ListUnidadMedidaActivity.class).setup().get();
        list.findViewById(R.id.buttonNuevo).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Intent open = Shadows.shadowOf(list).getNextStartedActivityForResult().intent;
        Activity editor = Robolectric.buildActivity(com.bratatix.tpvand2.activities.EditUnidadMedidaActivity.class, open).setup().get();
        ((EditText) editor.findViewById(R.id.nombre)).setText("KILOS");
        ((EditText) editor.findViewById(R.id.abreviacion)).setText("KG");
        editor.findViewById(R.id.buttonGuardar).performClick();
        Shadows.shadowOf(list).receiveResult(open, Shadows.shadowOf(editor).getResultCode(), null);
        ListView rows = list.findViewById(R.id.lista);
        assertEquals(2, rows.getAdapter().getCount());
        for (int i = 0; i < 2; i++)
            ((CheckBox) rows.getAdapter().getView(i, null, rows).findViewById(R.id.select)).setChecked(true);
        list.findViewById(R.id.buttonBorrar).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals("KILOS:1,UNIDADES:0", row("SELECT GROUP_CONCAT(NOMBRE, ':', BORRADO ORDER BY NOMBRE) FROM unidades_medida").getString(1));
    }

    @Test
    public void massivePriceRaisesEveryArticleByAPercentRoundedToFiveCents() throws Exception {
        exec("INSERT INTO at011997 (ID, DESCRIPCIO, PRE_VENT, PRE_VENT2, PRE_COMB) VALUES (70, 'AGUA', 1.23, 2, 1), (71, 'PAN', 0.50, 0, 0)");
        Activity screen = Robolectric.buildActivity(featureSplashScreenMassPrice.class).setup().get();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.radio_bruto).performClick();
        dialog.findViewById(R.id.radio_precent).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        dialog.findViewById(R.id.checkbox_todas).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ((EditText) dialog.findViewById(R.id.incrementar_massive_ETPtodas)).setText("10");
        ((EditText) dialog.findViewById(R.id.incrementar_massive_ETCPtodas)).setText("0");
        ((android.widget.Spinner) dialog.findViewById(R.id.SP_REDONDEO)).setSelection(2);
        dialog.findViewById(R.id.ButtonOK).performClick();
        yes();
        assertEquals("1.3500/2.2000/1.0000,0.5500/0.0000/0.0000",
                row("SELECT GROUP_CONCAT(PRE_VENT, '/', PRE_VENT2, '/', PRE_COMB ORDER BY ID) FROM at011997").getString(1));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void massivePriceTakesADecimalPercentForOneTariffAndLeavesEmptyFieldsUnchanged() throws Exception {
        exec("INSERT INTO at011997 (ID, DESCRIPCIO, PRE_VENT, PRE_VENT2, PRE_COMB) VALUES (70, 'AGUA', 2, 3, 1)");
        Robolectric.buildActivity(featureSplashScreenMassPrice.class).setup();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.radio_precent).performClick();
        ((EditText) dialog.findViewById(R.id.incrementar_massive_ETP1)).setText("12.5");
        dialog.findViewById(R.id.ButtonOK).performClick();
        yes();
        assertEquals("2.2500/3.0000/1.0000", row("SELECT CONCAT(PRE_VENT, '/', PRE_VENT2, '/', PRE_COMB) FROM at011997").getString(1));
    }

    /** No screen of the app opens CopyPriceDialog yet (see the report); it is driven here as its constructor asks. */
    @Test
    public void copyPriceCopiesOneTariffColumnIntoAnotherForTheGivenArticles() throws Exception {
        exec("INSERT INTO at011997 (ID, DESCRIPCIO, PRE_VENT, PRE_VENT3) VALUES (70, 'AGUA', 1.5, 0), (71, 'PAN', 0.8, 0)");
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        boolean[] done = {false};
        com.bratatix.tpvand2.activities.CopyPriceDialog dialog = new com.bratatix.tpvand2.activities.CopyPriceDialog(
                screen, () -> done[0] = true, new java.util.ArrayList<>(java.util.Arrays.asList(70)));
        dialog.show();
        dialog.findViewById(R.id.ButtonOK).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(dialog, ShadowDialog.getLatestDialog());
        ((android.widget.Spinner) dialog.findViewById(R.id.tarifa_para)).setSelection(2);
        dialog.findViewById(R.id.ButtonOK).performClick();
        yes();
        assertTrue(done[0]);
        assertEquals("1.5000,0.0000", row("SELECT GROUP_CONCAT(PRE_VENT3 ORDER BY ID) FROM at011997").getString(1));
    }

    /** The views of the screen whose text is their own id name. */
    private static String idsAsText(android.view.View view) {
        String found = "";
        if (view instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++)
                found += idsAsText(((android.view.ViewGroup) view).getChildAt(i));
        if (view instanceof android.widget.TextView && view.getId() != android.view.View.NO_ID
                && view.getResources().getResourceEntryName(view.getId()).equalsIgnoreCase(((android.widget.TextView) view).getText().toString().trim()))
            found += view.getResources().getResourceEntryName(view.getId()) + " ";
        return found;
    }

    @Test
    public void articleCardAndItsBarcodesShowLabelsNotViewIds() throws Exception {
        sales = Robolectric.buildActivity(pendientes.class).setup();
        articulos_lista list = Robolectric.buildActivity(articulos_lista.class).setup().get();
        list.findViewById(R.id.BT_NUEVO).performClick();
        articulos card = Robolectric.buildActivity(articulos.class, Shadows.shadowOf(list).getNextStartedActivityForResult().intent).setup().get();
        assertEquals("", idsAsText(card.getWindow().getDecorView()));
        assertEquals("PESO", ((CheckBox) card.findViewById(R.id.CHK_PESO)).getText().toString());
        articulos_barras codes = Screens.open(card, R.id.BT_MAS_BARRAS, articulos_barras.class);
        assertEquals("", idsAsText(codes.getWindow().getDecorView()));
    }

    @Test
    public void articleBarcodeIsAddedRepricedAndRemoved() throws Exception {
        exec("INSERT INTO at011997 (ID, DESCRIPCIO) VALUES (70, 'AGUA')");
        articulos card = Robolectric.buildActivity(articulos.class, new Intent().putExtra("id_art", "70")).setup().get();
        card.findViewById(R.id.BT_MAS_BARRAS).performClick();
        articulos_barras codes = Robolectric.buildActivity(articulos_barras.class, Shadows.shadowOf(card).getNextStartedActivity()).setup().get();
        assertEquals("AGUA", ((android.widget.TextView) codes.findViewById(R.id.TV_NOMBRE)).getText().toString());
        ((EditText) codes.findViewById(R.id.ET_CODBARRAS)).setText("8410001");
        ((EditText) codes.findViewById(R.id.ET_CANTIDAD)).setText("6");
        ((EditText) codes.findViewById(R.id.ET_PVP1)).setText("3.5");
        codes.findViewById(R.id.BT_ADDFRACC).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ListView rows = codes.findViewById(R.id.list_fraccionesasignadas);
        assertEquals(1, rows.getChildCount());
        // the row bound again, as on a scroll or refresh, still copies price 1 with one watcher
        rows.getAdapter().getView(0, rows.getChildAt(0), rows);
        assertEquals(1, Shadows.shadowOf((EditText) rows.getChildAt(0).findViewById(R.id.ET_PVP1)).getWatchers()
                .stream().filter(w -> w instanceof BarcodePriceWatcher).count());
        ((EditText) rows.getChildAt(0).findViewById(R.id.ET_PVP1)).setText("4");
        codes.findViewById(R.id.BT_GUARDAR).performClick();
        ResultSet rs = row("SELECT ID_ART, CODBARRAS, CANTIDAD, PRECIO, PRECIO5 FROM art_barras");
        assertEquals("70/8410001/6", rs.getString(1) + "/" + rs.getString(2) + "/" + rs.getInt(3));
        assertEquals(4.0, rs.getDouble(4), 0.001);
        assertEquals(4.0, rs.getDouble(5), 0.001);
        ((CheckBox) rows.getChildAt(0).findViewById(R.id.CheckBox01)).setChecked(true);
        codes.findViewById(R.id.BT_QUITARFRACC).performClick();
        assertEquals("0", row("SELECT COUNT(*) FROM art_barras").getString(1));
    }

    /** Eight stations: stepping once to the next article, its printer slots must still be the eight shown. */
    @Test
    public void serverModeSavesTheNextArticlesStationPrintersWithoutAnError() throws Exception {
        exec("REPLACE INTO puestos (ID, PUNTOVENTA, NOMBRE, NUMERO) VALUES (1, 1, 'P1', 1), (2, 1, 'P2', 2), (3, 1, 'P3', 3), "
                        + "(4, 1, 'P4', 4), (5, 1, 'P5', 5), (6, 1, 'P6', 6), (7, 1, 'P7', 7), (8, 1, 'P8', 8)",
                "INSERT INTO impresoras (NUMERO, NOMBRE_DESC) VALUES (1, 'COCINA'), (2, 'BARRA')",
                "INSERT INTO at011997 (ID, DESCRIPCIO) VALUES (70, 'AGUA'), (71, 'ZUMO')",
                "INSERT INTO impaux (PUESTO, ID_ART, IMP) VALUES (1, 70, '1'), (7, 71, '2')");
        sales = Robolectric.buildActivity(pendientes.class).setup();
        DatabaseHelper.serverMode = true;
        try {
            articulos.cachedStrings = new String[] {"70", "71"};
            articulos card = Robolectric.buildActivity(articulos.class,
                    new Intent().putExtra("id_art", "70").putExtra("id_array_articulos", 0)).setup().get();
            card.findViewById(R.id.BT_SIGUIENTE).performClick();
            card.findViewById(R.id.button_guardar).performClick();
        } finally {
            DatabaseHelper.serverMode = false;
            articulos.cachedStrings = null;
        }
        assertEquals(null, org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals("7:2", row("SELECT GROUP_CONCAT(PUESTO, ':', IMP) FROM impaux WHERE ID_ART = 71").getString(1));
    }

    @Test
    public void previousArticleShowsItsOwnBarcodes() throws Exception {
        exec("INSERT INTO fa011997 (ID, NOMBRE) VALUES (1, 'BEBIDAS')",
                "INSERT INTO at011997 (ID, DESCRIPCIO, FAMILIA) VALUES (70, 'AGUA', 1), (71, 'ZUMO', 1)",
                "INSERT INTO art_barras (ID_ART, CODBARRAS) VALUES (70, '8410070'), (71, '8410071')");
        sales = Robolectric.buildActivity(pendientes.class).setup();
        articulos_barras codes = Robolectric.buildActivity(articulos_barras.class,
                new Intent().putExtra("id_art", "71").putExtra("id_array_articulos", 1)).setup().get();
        codes.findViewById(R.id.BT_ANTERIOR).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("AGUA", ((android.widget.TextView) codes.findViewById(R.id.TV_NOMBRE)).getText().toString());
        ListView rows = codes.findViewById(R.id.list_fraccionesasignadas);
        assertEquals("8410070", ((EditText) rows.getAdapter().getView(0, null, rows).findViewById(R.id.ET_BARRAS)).getText().toString());
    }

    /** Page 6 then page 1, page 5 then page 2, page 6 then page 4: each time only the page last chosen shows. */
    @Test
    public void aPageButtonHidesThePageShownBefore() throws Exception {
        exec("INSERT INTO at011997 (ID, DESCRIPCIO) VALUES (70, 'AGUA')");
        sales = Robolectric.buildActivity(pendientes.class).setup();
        articulos card = Robolectric.buildActivity(articulos.class, new Intent().putExtra("id_art", "70")).setup().get();
        int[] pages = {R.id.LY_PAGINA_GENERAL, R.id.LY_PAGINA_HOSTELERIA, R.id.LY_PAGINA_COMBINADOS, R.id.LY_PAGINA_FRACCIONES,
                R.id.LY_PAGINA_MINIFICHA, R.id.LY_PAGINA_OTROS, R.id.LY_PAGINA_VARIOS};
        int[][] steps = {{R.id.BT_PAGINA6, R.id.BT_PAGINA1, 0}, {R.id.BT_PAGINA5, R.id.BT_PAGINA2, 1}, {R.id.BT_PAGINA6, R.id.BT_PAGINA4, 3}};
        for (int[] step : steps) {
            card.findViewById(step[0]).performClick();
            card.findViewById(step[1]).performClick();
            String shown = "";
            for (int p = 0; p < pages.length; p++) if (card.findViewById(pages[p]).getVisibility() == android.view.View.VISIBLE) shown += p;
            assertEquals("" + step[2], shown);
        }
    }

    /** The first view of that kind, view itself or one inside it, whose text holds text. */
    private static <T extends android.widget.TextView> T textHolding(android.view.View view, Class<T> kind, String text) {
        if (kind.isInstance(view) && ((android.widget.TextView) view).getText().toString().contains(text)) return kind.cast(view);
        if (view instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                T found = textHolding(((android.view.ViewGroup) view).getChildAt(i), kind, text);
                if (found != null) return found;
            }
        return null;
    }

    /** A finger's tap at the centre of the view, as the window hands it on. */
    private static void tapCentre(android.view.View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        android.view.View root = view.getRootView();
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
    }

    /** The user's finger on an article's name in the list opens the article's card without ticking it; on the tick box, it ticks it. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w1280dp-h800dp-land-mdpi")
    public void tappingAnArticleOfTheListOpensItsCard() throws Exception {
        exec("INSERT INTO at011997 (ID, DESCRIPCIO) VALUES (70, 'AGUA')");
        sales = Robolectric.buildActivity(pendientes.class).setup();
        articulos_lista list = Screens.focused(Robolectric.buildActivity(articulos_lista.class));
        list.findViewById(R.id.Button_buscar).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ListView rows = list.findViewById(R.id.list_cuenta);
        tapCentre(textHolding(rows, android.widget.TextView.class, "AGUA"));
        ShadowActivity.IntentForResult open = Shadows.shadowOf(list).getNextStartedActivityForResult();
        assertEquals("70", open == null ? null : open.intent.getStringExtra("id_art"));
        assertEquals("0", list.articleRows[0][0]);

        tapCentre(textHolding(rows, CheckBox.class, ""));
        assertEquals("1", list.articleRows[0][0]);
    }

    /** The card's NUEVO over an article of the last family by name: the new article is made and saved in that family. */
    @Test
    public void newArticleFromACardOfTheLastFamilyStaysInIt() throws Exception {
        exec("INSERT INTO fa011997 (ID, NOMBRE) VALUES (1, 'AGUAS'), (2, 'ZUMOS')",
                "INSERT INTO at011997 (ID, DESCRIPCIO, FAMILIA) VALUES (70, 'NARANJA', 2)");
        sales = Robolectric.buildActivity(pendientes.class).setup();
        articulos card = Robolectric.buildActivity(articulos.class, new Intent().putExtra("id_art", "70")).setup().get();
        card.findViewById(R.id.button_nuevo).performClick();
        assertEquals("ZUMOS", ((android.widget.Spinner) card.findViewById(R.id.SP_FAMILIA)).getSelectedItem());
        ((EditText) card.findViewById(R.id.ET_DESCRIPCION)).setText("LIMON");
        card.findViewById(R.id.button_guardar).performClick();
        assertEquals("2", row("SELECT FAMILIA FROM at011997 WHERE DESCRIPCIO = 'LIMON'").getString(1));
    }

    /** Stepping to the next article, the card shows that article's fractions and combined families, not the ones of the article before. */
    @Test
    public void nextArticleShowsItsOwnFractionsAndCombinedFamilies() throws Exception {
        exec("INSERT INTO fa011997 (ID, NOMBRE) VALUES (1, 'BEBIDAS'), (2, 'TAPAS')",
                "INSERT INTO ct011997 (ID, DESCRIPCIO) VALUES (1, 'MEDIA')",
                "INSERT INTO at011997 (ID, DESCRIPCIO, FAMILIA) VALUES (70, 'AGUA', 1), (71, 'ZUMO', 1)",
                "INSERT INTO fracciones (ID_ART, ID_FRACC, PRECIO) VALUES (70, 1, 1.5)",
                "INSERT INTO famcombinados (ID_MAT, ID_FAM) VALUES (70, 2)");
        sales = Robolectric.buildActivity(pendientes.class).setup();
        try {
            articulos.cachedStrings = new String[] {"70", "71"};
            articulos card = Robolectric.buildActivity(articulos.class,
                    new Intent().putExtra("id_art", "70").putExtra("id_array_articulos", 0)).setup().get();
            ListView fractions = card.findViewById(R.id.list_fraccionesasignadas);
            ListView families = card.findViewById(R.id.list_familiasasignadas);
            assertEquals(1, fractions.getAdapter().getCount());
            assertEquals(1, families.getAdapter().getCount());
            card.findViewById(R.id.BT_SIGUIENTE).performClick();
            assertEquals(0, fractions.getAdapter().getCount());
            assertEquals(0, families.getAdapter().getCount());
        } finally {
            articulos.cachedStrings = null;
        }
    }

    /** The card's NUEVO over an article with a fraction and a combined family: the new article shows none of them. */
    @Test
    public void newArticleFromACardShowsNoFractionsOrCombinedFamiliesOfTheOneBefore() throws Exception {
        exec("INSERT INTO fa011997 (ID, NOMBRE) VALUES (1, 'BEBIDAS'), (2, 'TAPAS')",
                "INSERT INTO ct011997 (ID, DESCRIPCIO) VALUES (1, 'MEDIA')",
                "INSERT INTO at011997 (ID, DESCRIPCIO, FAMILIA) VALUES (70, 'AGUA', 1)",
                "INSERT INTO fracciones (ID_ART, ID_FRACC, PRECIO) VALUES (70, 1, 1.5)",
                "INSERT INTO famcombinados (ID_MAT, ID_FAM) VALUES (70, 2)");
        sales = Robolectric.buildActivity(pendientes.class).setup();
        articulos card = Robolectric.buildActivity(articulos.class, new Intent().putExtra("id_art", "70")).setup().get();
        ListView fractions = card.findViewById(R.id.list_fraccionesasignadas);
        ListView families = card.findViewById(R.id.list_familiasasignadas);
        assertEquals(1, fractions.getAdapter().getCount());
        card.findViewById(R.id.button_nuevo).performClick();
        assertEquals(0, fractions.getAdapter().getCount());
        assertEquals(0, families.getAdapter().getCount());
    }

    @Test
    public void tariffNamesAndHoursAreSavedAndReloaded() throws Exception {
        nomtarifas screen = Robolectric.buildActivity(nomtarifas.class).setup().get();
        ((EditText) screen.findViewById(R.id.ET_NOMBRE1)).setText("BARRA");
        ((EditText) screen.findViewById(R.id.ET_NOMBRE2)).setText("TERRAZA");
        screen.findViewById(R.id.button_guardar).performClick();
        assertEquals("BARRA/TERRAZA", row("SELECT CONCAT(NOMBRE1, '/', NOMBRE2), COUNT(*) FROM nomtarifas").getString(1));

        screen.findViewById(R.id.BT_CONF2).performClick();
        screen.findViewById(R.id.BT_TODOELDIA_LUNES).performClick();
        ((CheckBox) screen.findViewById(R.id.CHK_SABADO)).setChecked(true);
        ((EditText) screen.findViewById(R.id.ET_DESDE_SABADO)).setText("20:00");
        ((EditText) screen.findViewById(R.id.ET_HASTA_SABADO)).setText("23:30");
        ((EditText) screen.findViewById(R.id.ET_ZONAS_SABADO)).setText("2");
        screen.findViewById(R.id.BT_GUARDAR_HORARIAS).performClick();
        assertEquals("1:00:00-23:59,6:20:00-23:30", row("SELECT GROUP_CONCAT(DIASEMANA, ':', HORADESDE, '-', HORAHASTA ORDER BY DIASEMANA)"
                + " FROM tarifas_horas WHERE NUM_TARIFA = 2 AND ACTIVA = '1'").getString(1));

        screen.findViewById(R.id.BT_CONF1).performClick();
        assertTrue(!((CheckBox) screen.findViewById(R.id.CHK_SABADO)).isChecked());
        screen.findViewById(R.id.BT_CONF2).performClick();
        assertTrue(((CheckBox) screen.findViewById(R.id.CHK_SABADO)).isChecked());
        assertEquals("2", ((EditText) screen.findViewById(R.id.ET_ZONAS_SABADO)).getText().toString());
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w1280dp-h800dp-land-mdpi")
    public void familyIsRenamedAndItsStationOrderAndHidingSaved() throws Exception {
        exec("REPLACE INTO puntoventa (ID, NUMERO, NOMBRE) VALUES (1, 1, 'LOCAL')",
                "REPLACE INTO puestos (ID, PUNTOVENTA, NOMBRE, NUMERO) VALUES (1, 1, 'BARRA', 1)",
                "INSERT INTO fa011997 (ID, NOMBRE, CODIGO) VALUES (7, 'BEBIDAS', '9')");
        sales = Robolectric.buildActivity(pendientes.class).setup();
        familias_lista list = Screens.focused(Robolectric.buildActivity(familias_lista.class));
        ListView rows = list.findViewById(R.id.list_cuenta);
        tapCentre(textHolding(rows, android.widget.TextView.class, "BEBIDAS"));
        Intent open = Shadows.shadowOf(list).getNextStartedActivityForResult().intent;
        familias card = Robolectric.buildActivity(familias.class, open).setup().get();
        assertEquals("9", ((EditText) card.findViewById(R.id.ET_ORDEN)).getText().toString());
        ((EditText) card.findViewById(R.id.ET_DESCRIPCION)).setText("REFRESCOS");
        ((EditText) card.findViewById(R.id.ET_ORDEN)).setText("4");
        ((CheckBox) card.findViewById(R.id.check_oculta)).setChecked(true);
        card.findViewById(R.id.button_guardar).performClick();
        assertEquals("REFRESCOS:9", row("SELECT CONCAT(NOMBRE, ':', CODIGO) FROM fa011997 WHERE ID = 7").getString(1));
        assertEquals("1/1/4/1", row("SELECT CONCAT_WS('/', PUNTOVENTA, ID_PUESTO, ORDEN, OCULTA) FROM fam_puestos WHERE ID_FAM = 7").getString(1));

        familias again = Robolectric.buildActivity(familias.class, open).setup().get();
        assertEquals("4", ((EditText) again.findViewById(R.id.ET_ORDEN)).getText().toString());
        assertTrue(((CheckBox) again.findViewById(R.id.check_oculta)).isChecked());
    }

    @Test
    public void deletedFamilyHandsItsSubfamiliesToItsParent() throws Exception {
        exec("INSERT INTO fa011997 (ID, NOMBRE, SUB) VALUES (1, 'BEBIDAS', '0'), (2, 'REFRESCOS', '1'), (3, 'COLAS', '2')");
        sales = Robolectric.buildActivity(pendientes.class).setup();
        familias card = Robolectric.buildActivity(familias.class, new Intent().putExtra("id_fam", "2")).setup().get();
        card.findViewById(R.id.Button_borrar).performClick();
        yes();
        assertEquals("1", row("SELECT SUB FROM fa011997 WHERE ID = 3").getString(1));
        assertEquals("0", row("SELECT COUNT(*) FROM fa011997 WHERE ID = 2").getString(1));
    }

    @Test
    public void familyKeepsTheLastFamilyAsParentOverTwoSaves() throws Exception {
        exec("INSERT INTO fa011997 (ID, NOMBRE, SUB) VALUES (1, 'REFRESCOS', '2'), (2, 'BEBIDAS', '0')");
        sales = Robolectric.buildActivity(pendientes.class).setup();
        familias card = Robolectric.buildActivity(familias.class, new Intent().putExtra("id_fam", "1")).setup().get();
        card.findViewById(R.id.button_guardar).performClick();
        card.findViewById(R.id.button_guardar).performClick();
        assertEquals("2", row("SELECT SUB FROM fa011997 WHERE ID = 1").getString(1));
    }

    @Test
    public void articleWithoutAllergensShowsWithoutAnError() throws Exception {
        exec("INSERT INTO at011997 (ID, DESCRIPCIO, PRE_VENT) VALUES (70, 'AGUA', 1.5)");
        sales = Robolectric.buildActivity(pendientes.class).setup();
        articulo_cat card = Robolectric.buildActivity(articulo_cat.class,
                new Intent().putExtra("idarticulo", "70").putExtra("desde", "")).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("AGUA", ((android.widget.TextView) card.findViewById(R.id.icon_text)).getText().toString());
        assertEquals(null, org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void productListGetsANamedLevelWithAnArticle() throws Exception {
        exec("INSERT INTO at011997 (ID, DESCRIPCIO) VALUES (70, 'AGUA'), (71, 'PAN')");
        listlista lists = Robolectric.buildActivity(listlista.class).setup().get();
        lists.findViewById(R.id.button_nueva).performClick();
        lista editor = Robolectric.buildActivity(lista.class, Shadows.shadowOf(lists).getNextStartedActivityForResult().intent).setup().get();
        ((EditText) editor.findViewById(R.id.ET_NOMBRE)).setText("MENU DEL DIA");
        ((android.widget.Spinner) editor.findViewById(R.id.SP_TIPO)).setSelection(1);
        ((EditText) editor.findViewById(R.id.ET_NOMNIVEL)).setText("PRIMEROS");
        ((EditText) editor.findViewById(R.id.ET_BUSCAR)).setText("AGUA");
        editor.findViewById(R.id.BT_BUSCAR_ART).performClick();
        ListView found = editor.findViewById(R.id.list_fracciones);
        assertEquals(1, found.getAdapter().getCount());
        ((CheckBox) found.getAdapter().getView(0, null, found)).setChecked(true);
        editor.findViewById(R.id.BT_ADDFRACC).performClick();
        ListView items = editor.findViewById(R.id.list_fraccionesasignadas);
        assertEquals(1, items.getAdapter().getCount());
        ((EditText) ((LinearLayout) items.getAdapter().getView(0, null, items)).getChildAt(1)).setText("2");
        editor.findViewById(R.id.button_guardar).performClick();
        assertEquals("MENU DEL DIA:NIVELES", row("SELECT CONCAT(NOMBRE, ':', TIPO) FROM listas").getString(1));
        assertEquals("70:1:2", row("SELECT CONCAT(ID_ART, ':', NIVEL, ':', CAST(CANTIDAD AS SIGNED)) FROM listasitems").getString(1));
        assertEquals("PRIMEROS", row("SELECT NOMBRE FROM atidiomas WHERE TIPO = 11").getString(1));
    }

    @Test
    public void articleCreatedForAScannedCodeKeepsItAsItsBarcode() throws Exception {
        exec("INSERT INTO fa011997 (ID, NOMBRE) VALUES (7, 'BEBIDAS')");
        sales = Robolectric.buildActivity(pendientes.class).setup();
        articulos card = Robolectric.buildActivity(articulos.class, new Intent().putExtra("id_art", "0")
                .putExtra("familia", "7").putExtra("codbarras_nuevo", "8410001")).setup().get();
        assertEquals("8410001", ((EditText) card.findViewById(R.id.ET_BARRAS)).getText().toString());
        ((EditText) card.findViewById(R.id.ET_DESCRIPCION)).setText("ZUMO");
        card.findViewById(R.id.button_guardar).performClick();
        assertEquals("ZUMO:8410001:7", row("SELECT CONCAT(DESCRIPCIO, ':', REFERENCI2, ':', FAMILIA) FROM at011997").getString(1));
        assertEquals("8410001", Shadows.shadowOf(card).getResultIntent().getStringExtra("codcreado"));
    }
}
