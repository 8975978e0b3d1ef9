/*
 * Lists rows of the objetos table joined with their zone name. From the list the user can sort by
 * a column, open a row in the objetos editor, create a new object, or delete the rows whose
 * checkbox is marked. onCreate sets the colors and views, installs cuentaAdapter and calls
 * reloadList. reloadList refills the shared rows matrix and rowCount, which both the adapter and
 * the delete dialog read. Any return from the editor with request code 0 reloads the list.
 * Deletion builds a single DELETE joined with OR and runs it through DatabaseHelper and on the
 * local writable database.
 */
package com.bratatix.tpvand2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bratatix.loomis.R;
import com.bratatix.tpvand2.dialogs.OptionsMenuDialog;

import app.ui3.DrawableFactory;
import app.ui2.MenuCallback;
import app.model.ConstantTable;
import app.ui.ToastUtils;

import java.sql.ResultSet;

public class objetos_lista
        extends Activity {

    /**
     * Static colors set in onCreate, either from ConstantTable or from the custom colors, and read
     * by the adapter when it binds rows.
     */
    private static int headerColor, footerColor, listColor;
    private static int headerTextColor, footerTextColor, listTextColor;
    private TextView titleView;
    private Button exitButton, deleteButton, newButton;
    private TextView sortIdView, sortNameView, sortNumberView, sortRoomView;
    private ListView listView;

    static DatabaseHelper baseDatos;
    private String lastError;
    /**
     * Inserted as-is after ORDER BY in reloadList's query.
     */
    String sortColumn = "ID";
    /**
     * Columns: 0 is the mark flag ("1" or "0"), 1 is set to "0", 2 the id, 3 the number, 4 the
     * name, and 5 the room with its zone name. reloadList grows the matrix when there are more
     * than 1000 results.
     */
    String[][] rows = new String[1000][6];
    /**
     * The number of filled rows in the matrix. The adapter and the delete loop stop here, so empty
     * slots are never shown or deleted.
     */
    int rowCount = 0;

    // inner class - ListView adapter for objects
    class cuentaAdapter extends BaseAdapter {
        private Context context;

        public cuentaAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return rowCount;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            String textValue1;
            // A recycled row is reused as is. A new one is inflated without a parent.
            @SuppressLint("InflateParams") View rowView = (convertView == null) ? LayoutInflater.from(context).inflate(R.layout.filasobjetos_lista, null) : convertView;
            TextView textView1 = (TextView) rowView.findViewById(R.id.TextView01);
            TextView textView2 = (TextView) rowView.findViewById(R.id.TextView02);
            TextView textView3 = (TextView) rowView.findViewById(R.id.TextView03);
            TextView textView4 = (TextView) rowView.findViewById(R.id.TextView04);
            CheckBox checkBox = (CheckBox) rowView.findViewById(R.id.CB_SELECCION);

            // rellenar datos de la lista...
            textValue1 = rows[position][3];
            // An empty number, or one containing "null", is shown as an empty string. The catch
            // covers a null value, where contains throws.
            try {
                if (textValue1.contains("null")) {
                    textValue1 = "";
                }
            } catch (Exception nullex) {
                textValue1 = "";
            }
            textView1.setText(rows[position][2] + " ");

            textView2.setText(textValue1);
            textView3.setText(rows[position][4]);
            textView4.setText(rows[position][5]);
            // The box shows and sets the row's mark flag.
            checkBox.setOnCheckedChangeListener(null);
            // The listener was detached on the line before, so this setChecked on a recycled view
            // can't write into the row that view showed last.
            checkBox.setChecked("1".equals(rows[position][0]));
            // The lambda captures this row's position. The flag it writes is what the delete
            // dialog checks.
            checkBox.setOnCheckedChangeListener((button, checked) -> rows[position][0] = checked ? "1" : "0");

            rowView.setBackgroundColor(listColor);

            return rowView;

        }

    }

    /**
     * reload list contents after database modifications or sorting criteria
     **/
    final void reloadList(final String createSql, final String insertSql) {
        // The matrix is cleared before refilling. The two SQL parameters are not read by this
        // method.
        rows = PrinterHelper.clearMatrix(rows);
        Integer rowIndex = 0;

        try {
            // The left join keeps objects with no matching zone, whose NOMBRE_ZONA is then null.
            String query = "SELECT ms.*, zn.nombre NOMBRE_ZONA from objetos ms left join zonas zn on zn.id=ms.sala ORDER BY " + sortColumn;
            // rowCount is zeroed before querying. If the query fails, it stays 0 and the adapter
            // is not notified.
            rowCount = 0;
            ResultSet resultado = DatabaseHelper.executeQuery(query);

            while (resultado.next()) {

                // Capacity grows to twice plus one, so 1000 becomes 2001 and then 4003. Existing
                // rows are copied by reference and the new slots are fresh six-column arrays.
                if (rowIndex >= rows.length) {
                    String[][] grown = new String[rows.length * 2 + 1][6];
                    System.arraycopy(rows, 0, grown, 0, rows.length);
                    rows = grown;
                }

                // Every reload resets the mark flag, so checked boxes are cleared after sorting,
                // editing or deleting.
                rows[rowIndex][0] = "0";
                rows[rowIndex][1] = "0";
                rows[rowIndex][2] = resultado.getString("id");
                rows[rowIndex][3] = resultado.getString("NUMERO");
                rows[rowIndex][4] = resultado.getString("nombre");
                // The room value, a space, then the zone name, or an empty name when no zone
                // joined.
                rows[rowIndex][5] = resultado.getString("sala") + " " + PrinterHelper.nullToEmpty(resultado.getString("NOMBRE_ZONA"));
                rowIndex++;
            }

            resultado.close();
            // rowCount is published only after the loop, so the adapter sees the full count in one
            // step.
            rowCount = rowIndex;

            ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();

        } catch (Exception e) {
            // The error is kept in lastError and shown with a fixed prefix. The list keeps
            // whatever rows had been filled.
            lastError = e.toString();
            ToastUtils.showToast("" + "3334cdd " + lastError);
        }

    }

    // screen initialization
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        if (DatabaseHelper.customColors) PrinterHelper.applyActivityTheme(this);
        else PrinterHelper.applyWindowBackground(this);

        // default colors from the settings
        headerColor = ConstantTable.mainColor.asInt();
        footerColor = ConstantTable.secondaryColor.asInt();
        listColor = ConstantTable.listColor.asInt();
        headerTextColor = ConstantTable.mainTextColor.asInt();
        footerTextColor = ConstantTable.secondaryTextColor.asInt();
        listTextColor = ConstantTable.listTextColor.asInt();


        // custom colors override the defaults
        if (DatabaseHelper.customColors) {

            // With custom colors on, the DatabaseHelper values replace all six defaults set just
            // above.
            headerColor = DatabaseHelper.customHeaderColor;
            footerColor = DatabaseHelper.customFooterColor;
            listColor = DatabaseHelper.customListColor;

            headerTextColor = DatabaseHelper.customHeaderTextColor;
            footerTextColor = DatabaseHelper.customFooterTextColor;
            listTextColor = DatabaseHelper.customListTextColor;

        }

        setContentView(R.layout.fobjetos_lista);

        // Stored statically so the delete dialog can open the local writable database.
        baseDatos = new DatabaseHelper(this);

        rows = PrinterHelper.clearMatrix(rows);

        listView = (ListView) findViewById(R.id.list_cuenta);
        // The adapter must be set before reloadList runs, because reloadList casts getAdapter to
        // BaseAdapter to notify it.
        listView.setAdapter(new cuentaAdapter(this));

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> a, View v, int position, long id) {

                // enviamos a la pantalla correspondiente

                Intent ventana = null;

                // Opens the objetos editor on the row id. Request code 0 makes onActivityResult
                // reload the list.
                ventana = new Intent(objetos_lista.this, objetos.class);
                // Column 2, the row's id, is passed as id_mesa.
                ventana.putExtra("id_mesa", rows[position][2]);
                objetos_lista.this.startActivityForResult(ventana, 0);
            }
        });

        // sort menu button
        ((Button) findViewById(R.id.showMenuButton)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showSortMenu();
            }
        });

        exitButton = (Button) findViewById(R.id.Button_salir);
        exitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Exit reports RESULT_CANCELED to the caller.
                setResult(RESULT_CANCELED);
                finish();

            }
        });

        // borrar
        deleteButton = (Button) findViewById(R.id.button_borrar);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // With a null title, the dialog shows only the message.
                showConfirmDialog(null, "Va a PERMANENTEMENTE eliminar todos los objetos marcados. Desea continuar?");
            }
        });

        // newButton
        newButton = (Button) findViewById(R.id.button_nueva);
        newButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent ventana;
                ventana = new Intent(objetos_lista.this, objetos.class);
                // id_mesa "0" makes objetos create a new row. Request code 0 reloads the list on
                // return.
                ventana.putExtra("id_mesa", "0");

                objetos_lista.this.startActivityForResult(ventana, 0);
            }
        });

        sortIdView = (TextView) findViewById(R.id.TV_ID);
        sortIdView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Each header click sets the ORDER BY column and reloads. The list starts sorted
                // by "ID" until a header or menu entry is chosen.
                sortColumn = "id";
                reloadList("", "");
            }
        });

        sortNameView = (TextView) findViewById(R.id.TV_NOMBRE);
        sortNameView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                sortColumn = "nombre";
                reloadList("", "");
            }
        });

        sortNumberView = (TextView) findViewById(R.id.TV_NUMERO);
        sortNumberView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                sortColumn = "numero";
                reloadList("", "");
            }
        });

        sortRoomView = (TextView) findViewById(R.id.TV_SALA);
        sortRoomView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                sortColumn = "sala";
                reloadList("", "");
            }
        });

        titleView = (TextView) findViewById(R.id.TextView01);

        // mainView is the root layout set by setContentView, the first child of the content frame.
        ViewGroup mainView = (ViewGroup) ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0);
        if (DatabaseHelper.customColors) {
            PrinterHelper.applyBackgroundAndTextColor(mainView, true, footerColor, footerTextColor);
        } else {
            // set enabled/disabled state
            PrinterHelper.setGroupEnabled(mainView, true);
        }
        // delete button style for some button types
        if (PrinterHelper.csvContains("1,2,3,4,6,11,10", ConstantTable.buttonType.asString())) {
            // When csvContains finds the configured buttonType in that list, the delete button
            // gets a drawable in the colorBotonBorrar color and white text.
            deleteButton.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(getResources().getColor(R.color.colorBotonBorrar), Color.rgb(255, 255, 255), null, null));

            deleteButton.setTextColor(Color.rgb(255, 255, 255));
        }
        // FooterColor
        ((LinearLayout) findViewById(R.id.ly_inferior)).setBackgroundColor(footerColor);
        // list header color
        ((LinearLayout) findViewById(R.id.LY_ENCABEZADOS)).setBackgroundColor(headerColor);
        // list color
        listView.setBackgroundColor(listColor);


        // adjust layout
        PrinterHelper.applyButtonLayout((ViewGroup) findViewById(R.id.ly_inferior), (int) Math.round(ScreenMetrics.buttonWidth), (int) Math.round(ScreenMetrics.rowHeight), (int) Math.round(ScreenMetrics.fontMedium), true, pendientes.buttonSpacing / 2, pendientes.buttonSpacing / 2, pendientes.buttonSpacing / 2, pendientes.buttonSpacing / 2);

        // The delete text is white in every case, whatever the color branches above chose.
        deleteButton.setTextColor(Color.WHITE);



        // The first load runs after all views and the adapter are in place.
        this.reloadList("", "");

        if (ConstantTable.shopModeActive.asBoolean()) {
            titleView.setText("LISTADO DE SUBZONAS");
        }

        PrinterHelper.styleView((TextView) findViewById(R.id.TextView01), "" + footerColor);
        PrinterHelper.applyViewStateText((LinearLayout) findViewById(R.id.ly_inferior), "" + footerColor);


        // These assignments run after the buttonType styling and override it. If both modes are
        // on, the easypos drawable is applied last and is the one kept.
        if (AppFlags.loomisMode) {
            deleteButton.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(getResources().getColor(R.color.rojo_loomis), Color.rgb(255, 255, 255), null, null));
        }

        if (pendientes.easyposMode) {
            deleteButton.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(getResources().getColor(R.color.rojo_easypos), Color.rgb(255, 255, 255), null, null));
        }

    }

    // sorting menu
    public boolean onSortMenuItem(MenuItem item) {
        // The ids match those given in showSortMenu: 1 sorts by nombre and 2 by id. Any other id
        // leaves the sort unchanged, and true is returned in every case.
        switch (item.getItemId()) {
            case 1:
                sortColumn = "nombre";
                reloadList("", "");
                break;
            case 2:
                sortColumn = "id";
                reloadList("", "");
                break;
        }
        return true;
    } // onSortMenuItem

    public void showSortMenu() {
        // The method reference routes each chosen item to onSortMenuItem.
        OptionsMenuDialog dialog = new OptionsMenuDialog(objetos_lista.this, (MenuCallback) this::onSortMenuItem);
        dialog.addItem(0, 1, 0, "Ordenar por Nombre").setIcon(R.drawable.ordenalfabetico);
        dialog.addItem(Menu.NONE, 2, 0, "Ordenar por ID").setIcon(R.drawable.ordenfecha);
        dialog.show();
    }


    // reload after returning from the edit screen
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both the edit and the new-object screens use request code 0. resultCode is ignored, so
        // even a cancelled edit reloads the list.
        if (requestCode == 0) {
            this.reloadList("", "");
        }
    }

    // confirmation dialog for deleting the marked entries
    final void showConfirmDialog(String title, CharSequence chars_message) {

        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setCancelable(false);

        if (title != null) {
            dialog.setTitle(chars_message);
        }

        dialog.setMessage(chars_message);

        dialog.setPositiveButton("SI", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                // update database - erase marked entries only
                SQLiteDatabase conexion = null;
                try {
                    // The writable database is opened before the query is built, and the finally
                    // block closes it on every path.
                    conexion = objetos_lista.baseDatos.getWritableDatabase();
                    String query = "DELETE FROM objetos where ";
                    boolean sqlhecho = false;
                    // For example, marked rows with ids 12 and 40 give "DELETE FROM objetos where
                    // ID=12 OR  ID=40 OR  1=0". The closing "1=0" finishes the last OR without
                    // matching anything.
                    for (int i = 0, ii = rowCount; i < ii; i++) {
                        // checked rows should be deleted
                        if ("1".equals(rows[i][0])) {
                            sqlhecho = true;
                            String ultimoID = rows[i][2];
                            query = query + " ID=" + ultimoID + " OR ";
                        }

                    }

                    if (sqlhecho) {
                        query += " 1=0";
                        // The list comes from the server's objetos; the local copy is cleared too.
                        DatabaseHelper.execute(query);
                        conexion.execSQL(query);
                    } else {
                        // When no row is marked, nothing runs and only a toast appears. The list
                        // is still reloaded.
                        ToastUtils.showToast("No se ha seleccionado ningún registro...");
                    }

                    // The reload also clears every mark, whether or not anything was deleted.
                    objetos_lista.this.reloadList("", "");
                } catch (Exception e) {
                    lastError = e.toString();
                    ToastUtils.showToast(lastError);
                } finally {
                    if (conexion != null) {
                        conexion.close();
                    }
                }

            }
        });

        dialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        // This replaces the negative listener set just above with null. Either way, NO only
        // dismisses the dialog.
        dialog.setNegativeButton("NO", null);
        dialog.show();
    }
}
