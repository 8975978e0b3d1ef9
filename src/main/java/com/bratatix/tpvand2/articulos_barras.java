/*
 * Edits the barcodes of one article: each art_barras row holds a barcode, a quantity and five
 * prices. The header fields hold a new barcode that addFraccion inserts; the list shows the rows
 * that loadFracciones read into fracciones. quitarFracciones deletes ticked rows, and
 * saveFracciones writes the list's edited child views back by row ID. Each of these is followed by
 * a reload, and loadFracciones then notifies the list's adapter. The previous-article button moves
 * through pendientes.articleRows using indexArticulos and reloads the name and rows.
 */
package com.bratatix.tpvand2;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.log.ErrorLog;
import app.migration.ThemeApplier;
import app.model.ConstantTable;
import app.ui.ToastUtils;
import app.ui3.DrawableFactory;

import com.bratatix.loomis.R;

import java.sql.ResultSet;
import org.apache.commons.dbutils.DbUtils;

public class articulos_barras extends Activity {

    /**
     * "0" means no article, in which case the name is not loaded.
     */
    String idArticulo = "0";
    /**
     * Position of idArticulo in pendientes.articleRows; the previous button lowers it by one.
     */
    Integer indexArticulos = 0;

    EditText cantidadField;
    EditText pvp1Field;
    EditText pvp2Field;
    EditText pvp3Field;
    EditText pvp4Field;
    EditText pvp5Field;
    EditText codBarrasField;
    private TextView nombreView;
    static Database database;
    private String errorMsg;



    ListView fraccList;
    /**
     * Replaced by loadFracciones with rows 14 long; columns 0 to 7 hold ID, barcode, quantity and
     * five prices, and column 13 is the tick flag read by quitarFracciones.
     */
    String[][] fracciones = new String[1][13];
    /**
     * Number of rows filled by the last successful load, and the loop bound for quitarFracciones.
     */
    Integer numFracciones = 0;
    boolean modified = false;




    /**
     * Static, so they are reset on each onCreate: first from ConstantTable, then from the custom
     * theme when that is enabled.
     */
    private static int colorFondo,
            colorBoton,
            colorBorde,
            colorTexto,
            colorAlterno,
            colorCabecera;

    /**
     * When several rows match, the last one's description wins; an error is logged and shown as a
     * toast.
     */
    final void loadNombre() {
        try {
            ResultSet resultSet = Database.query("SELECT * from at011997 where ID=" + "'" + idArticulo + "'");
            while (resultSet.next()) {
                nombreView.setText(resultSet.getString("DESCRIPCIO"));
            }
            resultSet.close();
        } catch (Exception e) {
            ErrorLog.e("Error en articulos_barras", e);
            errorMsg = e.toString();
            ToastUtils.showToast("3334cdd_MY " + errorMsg);
        }
    }

    /**
     * Reads the rows in two passes: the first query only counts them to size the array, and the
     * second repeats the query and fills it. Any exception is swallowed, and the adapter is
     * notified either way.
     */
    final void loadFracciones() {
        String SQLSELECT = "select * from art_barras where ID_ART=" + idArticulo;
        ResultSet resultSet = Database.query(SQLSELECT);
        try {
            Integer count = 0;
            while (resultSet.next()) {
                count++;
            }
            fracciones = new String[count][14];

            Integer i = 0;
            resultSet.close();
            resultSet = Database.query(SQLSELECT);
            while (resultSet.next()) {
                fracciones[i][0] = resultSet.getString("ID");
                fracciones[i][1] = resultSet.getString("CODBARRAS");
                fracciones[i][2] = resultSet.getString("CANTIDAD");
                fracciones[i][3] = resultSet.getString("PRECIO");
                fracciones[i][4] = resultSet.getString("PRECIO2");
                fracciones[i][5] = resultSet.getString("PRECIO3");
                fracciones[i][6] = resultSet.getString("PRECIO4");
                fracciones[i][7] = resultSet.getString("PRECIO5");
                i++;
            }

            resultSet.close();
            // Updated only when both passes finish, so after an error it keeps the previous count.
            numFracciones = i;
        } catch (Exception e) {
            String error = e.toString();

        } finally {
            DbUtils.closeQuietly(resultSet);
        }
        ((BaseAdapter) fraccList.getAdapter()).notifyDataSetChanged();

    }

    /**
     * Relies on list child i showing row i, which holds while all rows are laid out from the top;
     * onWindowFocusChanged grows the list to fit every row. The first failure stops the loop, and
     * rows written before it stay updated.
     */
    final void saveFracciones() {

        try {
            for (int index = 0; index < fracciones.length; index++) {
                View viewByPosition = fraccList.getChildAt(index);
                TextView barras = (TextView) viewByPosition.findViewById(R.id.ET_BARRAS);
                TextView cant = (TextView) viewByPosition.findViewById(R.id.ET_CANTIDAD);
                TextView pvp1 = (TextView) viewByPosition.findViewById(R.id.ET_PVP1);
                TextView pvp2 = (TextView) viewByPosition.findViewById(R.id.ET_PVP2);
                TextView pvp3 = (TextView) viewByPosition.findViewById(R.id.ET_PVP3);
                TextView pvp4 = (TextView) viewByPosition.findViewById(R.id.ET_PVP4);
                TextView pvp5 = (TextView) viewByPosition.findViewById(R.id.ET_PVP5);
                // One UPDATE per row, matched by the row ID held in column 0, with every value
                // bound as text.
                try (java.sql.PreparedStatement ps = Database.prepare("UPDATE art_barras set CODBARRAS=?,CANTIDAD=?,PRECIO=?,PRECIO2=?,PRECIO3=?,PRECIO4=?,PRECIO5=? WHERE ID=?")) {
                    ps.setString(1, barras.getText().toString());
                    ps.setString(2, cant.getText().toString());
                    ps.setString(3, pvp1.getText().toString());
                    ps.setString(4, pvp2.getText().toString());
                    ps.setString(5, pvp3.getText().toString());
                    ps.setString(6, pvp4.getText().toString());
                    ps.setString(7, pvp5.getText().toString());
                    ps.setString(8, fracciones[index][0]);
                    ps.executeUpdate();
                }

            }
        } catch (Exception localException1) {
            ToastUtils.showToast(errorMsg="Error asas2 " + localException1.toString());

        }

    }

    /**
     * A null or empty field becomes "0".
     */
    final void fixEmptyField(EditText no_nulo) {
        if (no_nulo.getText() == null) {
            no_nulo.setText("0");
        }// no se permite items sin valor
        if (no_nulo.getText().toString().equals("")) {
            no_nulo.setText("0");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.printEnabled = true;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The custom theme, when enabled, replaces the plain window background.
        if (Database.customThemeEnabled) {
            AppUtils.applyActivityTheme(this);
        } else {
            AppUtils.applyWindowBackground(this);
        }
        colorFondo = ConstantTable.mainColor.getInteger();
        colorBoton = ConstantTable.secondaryColor.getInteger();
        colorBorde = ConstantTable.listColor.getInteger();
        colorTexto = ConstantTable.mainTextColor.getInteger();
        colorAlterno = ConstantTable.secondaryTextColor.getInteger();
        colorCabecera = ConstantTable.listTextColor.getInteger();
        if (Database.customThemeEnabled) {
            colorFondo = Database.themeMainColor;
            colorBoton = Database.themeSecondaryColor;
            colorBorde = Database.themeListColor;
            colorTexto = Database.themeMainTextColor;
            colorAlterno = Database.themeSecondaryTextColor;
            colorCabecera = Database.themeListTextColor;
        }
        setContentView(R.layout.farticulos_barras);
        ThemeApplier.styleActivity(this);
        database = new Database(this);
        // Assumes the extras bundle carries both keys.
        idArticulo = getIntent().getExtras().getString("id_art");
        indexArticulos = getIntent().getExtras().getInt("id_array_articulos");
        cantidadField = (EditText) findViewById(R.id.ET_CANTIDAD);
        pvp1Field = (EditText) findViewById(R.id.ET_PVP1);
        pvp2Field = (EditText) findViewById(R.id.ET_PVP2);
        pvp3Field = (EditText) findViewById(R.id.ET_PVP3);
        pvp4Field = (EditText) findViewById(R.id.ET_PVP4);
        pvp5Field = (EditText) findViewById(R.id.ET_PVP5);
        codBarrasField = (EditText) findViewById(R.id.ET_CODBARRAS);
        nombreView = (TextView) findViewById(R.id.TV_NOMBRE);
        fraccList = ((ListView) findViewById(R.id.list_fraccionesasignadas));
        // The adapter must be set before loadFracciones, which notifies it through getAdapter.
        fraccList.setAdapter(new BarcodeRowAdapter(this, this));
        // The name is loaded only for a real article, but the barcode rows are loaded in every
        // case.
        if (!idArticulo.equals("0")) {
            loadNombre();
        }
        ((Button) findViewById(R.id.button_cerrar)).setOnClickListener(new CerrarClickListener(this));
        loadFracciones();
        pvp1Field.addTextChangedListener(new BarcodeTextWatcher(this));
        ((Button) findViewById(R.id.BT_SIGUIENTE)).setOnClickListener(new ArticulosBarrasClickListener(this));
        ((Button) findViewById(R.id.BT_ANTERIOR)).setOnClickListener(new AnteriorClickListener(this));
        Button addFraction = (Button) findViewById(R.id.BT_ADDFRACC);
        addFraction.setOnClickListener(new AddFraccionClickListener(this));
        Button removeFraction = (Button) findViewById(R.id.BT_QUITARFRACC);
        removeFraction.setOnClickListener(new QuitarFraccionClickListener(this));
        Button saveButton = (Button) findViewById(R.id.BT_GUARDAR);
        saveButton.setOnClickListener(new GuardarClickListener(this));
        ViewGroup parent = (ViewGroup) findViewById(android.R.id.content);
        ViewGroup root = (ViewGroup) parent.getChildAt(0);
        if (Database.customThemeEnabled) {
            AppUtils.applyBackgroundAndTextColor(root, true, colorBoton, colorAlterno);
        }
        // Under this build flag, the remove, add and save buttons get fixed red, grey and green
        // drawables from colour resources.
        if(BuildFlags.loomisStyle) {
            removeFraction.setBackgroundDrawable(
                    DrawableFactory.createSimpleDrawable(getResources().getColor(R.color.rojo_loomis), Color.WHITE, null, null));
            addFraction.setBackgroundDrawable(
                    DrawableFactory.createSimpleDrawable(getResources().getColor(R.color.gris_btn_menu_loomis), Color.WHITE, null, null));
            saveButton.setBackgroundDrawable(
                    DrawableFactory.createSimpleDrawable(getResources().getColor(R.color.verde_loomis), Color.WHITE, null, null));
        }
    }

    /**
     * Runs on every focus gain or loss. The list height starts at 300px and grows to count ×
     * (first child's measured height + 4). For example, 10 rows of 50px give 540px, while 3 such
     * rows give 162px, so the height stays 300px.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ViewGroup.LayoutParams params = fraccList.getLayoutParams();
        params.height = 300;
        if (fraccList.getCount() > 0) {
            View lastChild = fraccList.getChildAt(0);
            int totalHeight = lastChild.getMeasuredHeight() + 4;
            if (fraccList.getCount() * totalHeight > params.height) {
                params.height = fraccList.getCount() * totalHeight;
            }
        }
        fraccList.setLayoutParams(params);
    }

    /** Adds the barcode typed in the header fields to the article. */
    final void addFraccion() {
        // Empty quantity and price fields become "0" before the insert; the barcode field is not
        // checked.
        for (EditText field : new EditText[]{cantidadField, pvp1Field, pvp2Field, pvp3Field, pvp4Field, pvp5Field}) fixEmptyField(field);
        try (java.sql.PreparedStatement ps = Database.prepare("INSERT INTO art_barras (ID_ART, CODBARRAS, CANTIDAD, PRECIO, PRECIO2, PRECIO3, PRECIO4, PRECIO5) VALUES (?,?,?,?,?,?,?,?)")) {
            ps.setString(1, idArticulo);
            ps.setString(2, codBarrasField.getText().toString());
            ps.setString(3, cantidadField.getText().toString());
            ps.setString(4, pvp1Field.getText().toString());
            ps.setString(5, pvp2Field.getText().toString());
            ps.setString(6, pvp3Field.getText().toString());
            ps.setString(7, pvp4Field.getText().toString());
            ps.setString(8, pvp5Field.getText().toString());
            ps.executeUpdate();
            // The barcode is cleared only after a successful insert, so a failed entry can be
            // retried; the other fields keep their values.
            codBarrasField.setText("");
        } catch (Exception e) {
            ToastUtils.showToast(errorMsg = "Error " + e);
        }
        // The reload runs even after a failed insert.
        loadFracciones();
    }

    /** Deletes the ticked barcodes (column 13 = "1"). */
    final void quitarFracciones() {
        // Bounded by numFracciones, not the array length; a failed delete is toasted and the loop
        // moves on to the next row.
        for (int i = 0; i < numFracciones; i++) {
            if (!"1".equals(fracciones[i][13])) continue;
            try (java.sql.PreparedStatement ps = Database.prepare("DELETE FROM art_barras WHERE ID=?")) {
                ps.setString(1, fracciones[i][0]);
                ps.executeUpdate();
            } catch (Exception e) {
                ToastUtils.showToast(errorMsg = "Error " + e);
            }
        }
        loadFracciones();
    }

    static class CerrarClickListener implements View.OnClickListener {
        final articulos_barras owner;
        CerrarClickListener(articulos_barras owner) { this.owner = owner; }
        @Override public void onClick(View v) { owner.finish(); }
    }

    /** Steps back to the previous article of the list, as BT_SIGUIENTE steps forward. */
    static class AnteriorClickListener implements View.OnClickListener {
        final articulos_barras owner;
        AnteriorClickListener(articulos_barras owner) { this.owner = owner; }
        @Override
        public void onClick(View v) {
            try {
                // At index 0 the lookup at -1 throws before anything is assigned, and the catch
                // ignores it, so the screen stays on the first article.
                owner.idArticulo = pendientes.articleRows[owner.indexArticulos - 1][0];
                owner.indexArticulos = owner.indexArticulos - 1;
                if (!owner.idArticulo.equals("0")) owner.loadNombre();
                owner.loadFracciones();
            } catch (Exception ignored) {
            }
        }
    }

    static class AddFraccionClickListener implements View.OnClickListener {
        final articulos_barras owner;
        AddFraccionClickListener(articulos_barras owner) { this.owner = owner; }
        @Override public void onClick(View v) { owner.addFraccion(); }
    }

    static class QuitarFraccionClickListener implements View.OnClickListener {
        final articulos_barras owner;
        QuitarFraccionClickListener(articulos_barras owner) { this.owner = owner; }
        @Override public void onClick(View v) { owner.quitarFracciones(); }
    }

    static class GuardarClickListener implements View.OnClickListener {
        final articulos_barras owner;
        GuardarClickListener(articulos_barras owner) { this.owner = owner; }
        @Override public void onClick(View v) { owner.saveFracciones(); }
    }
}
