/*
 * Lists every colores row in a ListView, sorted by name or by ID, and deletes the rows ticked in
 * column 1 of the shared matrix after a yes/no confirmation. queryRows loads ID and NOMBRE into
 * the matrix and sets ss to the row count. deleteSelected walks the first ss rows, deletes each
 * ticked ID with a prepared statement and then reloads. Tapping a row opens the color editor with
 * that ID in id_iva and request code 0, and onActivityResult reloads the list when it returns.
 */
package com.bratatix.tpvand2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.graphics.Color;

import app.ui.ToastUtils;

import com.bratatix.loomis.R;
import com.bratatix.tpvand2.dialogs.OptionsMenuDialog;

import java.sql.ResultSet;
import org.apache.commons.dbutils.DbUtils;

import app.ui3.DrawableFactory;

import app.model.ConstantTable;

/**
 * Activitat de gestió de colors.
 */
public class colores extends Activity {

    /**
     * Static and replaced on each onCreate; the queries use DatabaseHelper's static methods.
     */
    static DatabaseHelper db;
    private ListView list;
    private Button buttonSalir;

    /**
     * Static, so the loaded rows are shared by all instances of this activity. Column 1 is the
     * tick read by deleteSelected ("1" means delete), 2 is ID and 4 is NOMBRE, while 0, 3 and 5
     * are reset to "0" or empty on each load.
     */
    static String matrix[][] = new String[1000][6];
    /**
     * Row count from the last successful load; deleteSelected only looks at rows below it.
     */
    int ss = 0;
    private String lastError;
    /**
     * Only NOMBRE or ID are ever assigned, by sortMenuSelected, and the value is concatenated into
     * ORDER BY.
     */
    private String sortColumn = "NOMBRE";

    final void queryRows() {
        matrix = AppUtils.clearMatrix(matrix);
        Integer i = 0;
        String consulta = "";
        ResultSet cur = null;

        try {
            ss = 0;
            consulta = "SELECT * from colores ORDER BY " + sortColumn;
            cur = DatabaseHelper.query(consulta);
            // More than 1000 rows would overrun the matrix. The exception is caught below, ss
            // stays 0 and the adapter is not notified.
            while (cur.next()) {
                matrix[i][0] = "0";
                matrix[i][1] = "0";
                matrix[i][2] = cur.getString(cur.findColumn("ID"));
                matrix[i][3] = "";
                matrix[i][4] = cur.getString(cur.findColumn("NOMBRE"));
                matrix[i][5] = "";
                i = i + 1;
            }
            cur.close();

            // Example: five colours fill rows 0 to 4 and give ss = 5 before the adapter is told to
            // redraw.
            ss = i;
            ((BaseAdapter) list.getAdapter()).notifyDataSetChanged();
        } catch (Exception e) {
            lastError = e.toString();
            ToastUtils.showToast("3334cdd " + lastError);
        } finally {
            // This runs on both success and failure, so the cursor is closed even when the loop
            // throws. Closing quietly means no error is reported for the cursor that was already
            // closed above.
            DbUtils.closeQuietly(cur);
        }
    }

    /**
     * A modal dialog that cannot be cancelled by back or an outside tap; SI runs deleteSelected
     * through ColoresConfirmListener.
     */
    final void showConfirmDialog(String title, CharSequence message) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setCancelable(false);
        if (title != null) alertDialog.setTitle(message);
        alertDialog.setMessage(message);
        alertDialog.setPositiveButton("SI", new ColoresConfirmListener(this));
        alertDialog.setNegativeButton("NO", new ColoresCancelListener(this));
        // This replaces the ColoresCancelListener button set on the line above with a NO button
        // that has no listener; AlertDialog still dismisses itself when it is pressed.
        alertDialog.setNegativeButton("NO", null);
        alertDialog.show();
    }

    // -----------------------------------------------------------------
    // Selector d'ordenació
    // -----------------------------------------------------------------

    public boolean sortMenuSelected(MenuItem item) {
        // Item IDs match those set in showSortMenu: 1 sorts by NOMBRE and 2 by ID. Other IDs
        // change nothing and still return true.
        switch (item.getItemId()) {
            case 1: {
                sortColumn = "NOMBRE";
                queryRows();
                break;
            }
            case 2: {
                sortColumn = "ID";
                queryRows();
                break;
            }
        }
        return true;
    }

    public void showSortMenu() {
        OptionsMenuDialog dlg = new OptionsMenuDialog(this, this::sortMenuSelected);
        dlg.add(0, 1, 0, "Ordenar por Nombre").setIcon(R.drawable.ordenalfabetico);
        dlg.add(0, 2, 0, "Ordenar por orden de creacion").setIcon(R.drawable.ordenfecha);
        dlg.show();
    }

    private Button buttonBorrar;
    private Button buttonNueva;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.applyWindowBackground(this);
        // Sets the shared AppUtils.printEnabled flag to true each time this screen is created.
        AppUtils.printEnabled = true;
        setContentView(R.layout.fcolores);
        db = new DatabaseHelper(this);
        matrix = AppUtils.clearMatrix(matrix);
        list = (ListView) findViewById(R.id.list_cuenta);
        // The adapter must be in place before queryRows, which casts list.getAdapter() to
        // BaseAdapter to notify it.
        list.setAdapter(new ColoresAdapter(this, this));
        list.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(android.widget.AdapterView<?> parent, View view, int idx, long id) {
                Intent modify = new Intent(colores.this, color.class);
                // Column 2 of the matrix row at the tapped position holds the colour's ID, which
                // the color screen reads from id_iva.
                modify.putExtra("id_iva", matrix[idx][2]);
                startActivityForResult(modify, 0);
            }
        });
        buttonSalir = (Button) findViewById(R.id.Button_salir);
        buttonSalir.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        Button buttonMenu = (Button) findViewById(R.id.showMenuButton);
        buttonMenu.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                showSortMenu();
            }
        });

        buttonBorrar = (Button) findViewById(R.id.button_borrar);
        buttonBorrar.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                showConfirmDialog(null, "¿Está seguro que desea borrar el elemento seleccionado?");
            }
        });

        buttonNueva = (Button) findViewById(R.id.button_nueva);
        buttonNueva.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            }
        });

        // The rows are loaded before the button styling, since only the adapter has to be set by
        // this point.
        queryRows();

        buttonBorrar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int) Math.round(ScreenMetrics.rowHeight)));
        buttonBorrar.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) Math.round(ScreenMetrics.fontMedium));

        buttonNueva.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int) Math.round(ScreenMetrics.rowHeight)));
        buttonNueva.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) Math.round(ScreenMetrics.fontMedium));

        buttonSalir.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int) Math.round(ScreenMetrics.rowHeight)));
        buttonSalir.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) Math.round(ScreenMetrics.fontMedium));

        buttonMenu.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int) Math.round(ScreenMetrics.rowHeight)));
        buttonMenu.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) Math.round(ScreenMetrics.fontMedium));

        ViewGroup contentView = (ViewGroup) findViewById(android.R.id.content);
        ViewGroup rootView = (ViewGroup) contentView.getChildAt(0);
        AppUtils.setGroupEnabled(rootView, true);
        // When csvContains matches buttonType against this comma-separated list of types, the
        // delete button gets a drawable built from colorBotonBorrar.
        if (AppUtils.csvContains("1,2,3,4,6,11,10", ConstantTable.buttonType.getValue())) {
            buttonBorrar.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(getResources().getColor(R.color.colorBotonBorrar), Color.WHITE, null, null));
            buttonBorrar.setTextColor(Color.WHITE);
        }

        // This is set again so the delete text is white for every button type.
        buttonBorrar.setTextColor(Color.WHITE);
        ((LinearLayout) findViewById(R.id.ly_inferior)).setBackgroundColor(ConstantTable.secondaryColor.getInteger());
        
        
        ((TextView) findViewById(R.id.TextView01)).setBackgroundColor(ConstantTable.secondaryColor.getInteger());
        // Colors de la llista
        
        list.setBackgroundColor(ConstantTable.listColor.getInteger());
        list.setCacheColorHint(ConstantTable.listColor.getInteger());
        

        ViewGroup ly_inferior_id = (ViewGroup) findViewById(R.id.ly_inferior);
        // Each of the last four arguments is pendientes.margin / 2 using integer division; a
        // margin of 10 gives 5.
        AppUtils.applyButtonLayout(ly_inferior_id, (int) Math.round(ScreenMetrics.buttonWidth), (int) Math.round(ScreenMetrics.rowHeight), (int) Math.round(ScreenMetrics.fontMedium), true, pendientes.margin / 2, pendientes.margin / 2, pendientes.margin / 2, pendientes.margin / 2);
        
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 0) {
            queryRows();
        }
    }

    /** Deletes the ticked colours. */
    final void deleteSelected() {
        // Each row whose column 1 is "1" is deleted on its own, so a failure on one ID shows a
        // toast and the loop goes on with the rest. Example: with ss = 4 and rows 1 and 3 ticked,
        // two DELETE statements run.
        for (int i = 0; i < ss; i++) {
            if (!"1".equals(matrix[i][1])) continue;
            // The ID is bound as a parameter, and try-with-resources closes each statement after
            // its update, even when the update throws.
            try (java.sql.PreparedStatement ps = DatabaseHelper.prepare("DELETE FROM colores WHERE ID=?")) {
                ps.setString(1, matrix[i][2]);
                ps.executeUpdate();
            } catch (java.sql.SQLException e) {
                lastError = e.toString();
                ToastUtils.showToast(lastError);
            }
        }
        // Reloading rebuilds the matrix from the table, which also resets every tick in column 1
        // to "0".
        queryRows();
    }

    /**
     * Handler for the positive button; it holds the activity so that the click can call
     * deleteSelected.
     */
    static class ColoresConfirmListener implements android.content.DialogInterface.OnClickListener {
        final colores owner;
        ColoresConfirmListener(colores owner) { this.owner = owner; }
        @Override public void onClick(android.content.DialogInterface d, int which) { owner.deleteSelected(); }
    }

    /**
     * Handler for a negative button; it only dismisses the dialog it is attached to.
     */
    static class ColoresCancelListener implements android.content.DialogInterface.OnClickListener {
        final colores owner;
        ColoresCancelListener(colores owner) { this.owner = owner; }
        @Override public void onClick(android.content.DialogInterface d, int which) { d.dismiss(); }
    }
}
