package com.bratatix.tpvand2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import app.model.ConnectionSettings;

import com.bratatix.loomis.R;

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
import org.robolectric.shadows.ShadowDialog;

/** Catalogue screens on a scratch database: discounts, combination groups, fractions, an article's colours, stock. */
@RunWith(RobolectricTestRunner.class)
public class CatalogueTest {
    private static final String DB = "tpv_cataloguetest";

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
    }

    @After
    public void close() {
        DatabaseHelper.release();
    }

    private static ResultSet query(String sql) throws Exception {
        ResultSet rs = DatabaseHelper.getConnection().createStatement().executeQuery(sql);
        assertTrue(sql, rs.next());
        return rs;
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
        assertEquals("15", query("SELECT DESCUENTO FROM descuentos WHERE NOMBRE = 'SOCIOS'").getString(1));

        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        AlertDialog edit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("SOCIOS", field(edit, 0).getText().toString());
        field(edit, 1).setText("20,5");
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ResultSet rs = query("SELECT DESCUENTO, COUNT(*) FROM descuentos");
        assertEquals("20.5", rs.getString(1));
        assertEquals(1, rs.getInt(2));
    }

    @Test
    public void combinationGroupIsCreatedAndNamed() throws Exception {
        grupo_combinacion screen = Robolectric.buildActivity(grupo_combinacion.class,
                new Intent().putExtra("id_grupo_combinacion", "0")).setup().get();
        ((EditText) screen.findViewById(R.id.ET_DESCRIPCION)).setText("MENU DEL DIA");
        screen.findViewById(R.id.button_guardar).performClick();
        assertEquals("MENU DEL DIA", query("SELECT NOMBRE FROM art_grupos_combinacion").getString(1));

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
        assertEquals(1, query("SELECT ID_COLOR FROM art_colores WHERE ID_ART = 70").getInt(1));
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
        articulos_stock screen = Robolectric.buildActivity(articulos_stock.class).setup().get();
        assertEquals(2, screen.stockItems.size());
        StockItem tienda = screen.stockItems.get(0).warehouseName.equals("TIENDA") ? screen.stockItems.get(0) : screen.stockItems.get(1);
        StockItem nave = screen.stockItems.get(0) == tienda ? screen.stockItems.get(1) : screen.stockItems.get(0);
        assertEquals("AGUA", nave.articleName);
        assertEquals(12.0, nave.minStock, 0.001);
        assertEquals(null, tienda.minStock);
    }
}
