/*
 * Shows the records of the concpagos table in a list, with buttons to create, delete and close,
 * and a dialog that switches the sort column. loadRows queries the table ordered by sortColumn,
 * copies each record into the static rows matrix and notifies the list adapter. onCreate runs it
 * once after the adapter is attached, the sort menu reruns it after changing sortColumn, and a
 * result for request code 0 reruns it. The rows matrix, rowCount and the colour fields are shared
 * with the adapter and listener objects built with this activity, and onCreate styles the bottom
 * bar, list and buttons from either the stored constants or the custom colours.
 */
package com.bratatix.tpvand2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.util.TypedValue;

import app.model.ConstantTable;
import app.ui.ToastUtils;
import app.ui2.MenuCallback;
import app.ui3.DrawableFactory;

import com.bratatix.loomis.R;
import com.bratatix.tpvand2.dialogs.OptionsMenuDialog;

import java.lang.reflect.Array;
import java.sql.ResultSet;

public class conceptospagos extends Activity {
    static DatabaseHelper database;
    /**
     * Fixed 1000 by 6 matrix shared by every instance; loadRows fills its first rowCount rows and
     * leaves the rest as clearMatrix returned them.
     */
    static String[][] rows;
    private static int mainColor;
    private static int bottomBarColor;
    private static int listBackgroundColor;
    private static int listTextColor;
    private static int textColor;
    private static int accentColor;
    static {
        rows = (String[][]) Array.newInstance(String.class, 1000, 6);
    }

    /**
     * Number of valid entries in rows; loadRows sets it to 0 before querying and raises it only
     * after the whole result set is read, so a failed load leaves it at 0.
     */
    Integer rowCount = 0;

    private ListView listView;
    private Button exitButton;
    private Button deleteButton;
    private Button newButton;

    private String errorMessage;

    /**
     * Column appended to the ORDER BY clause; only the sort menu changes it, to either NOMBRE or
     * ID.
     */
    private String sortColumn = "NOMBRE";

    /**
     * Each record fills one row with "0", "0", its ID, "", its NOMBRE and "" in columns 0 to 5, so
     * three records fill rows 0 to 2 and leave rowCount at 3. A query failure, or a record past
     * index 999 overflowing the matrix, lands in the catch, which keeps the exception text and
     * shows it in a toast.
     */
    final void loadRows() {
        rows = PrinterHelper.clearMatrix(rows);
        Integer index = 0;
        try {
            this.rowCount = index;
            ResultSet resultSet = DatabaseHelper.query(
                    "SELECT * from concpagos ORDER BY " + this.sortColumn);
            while (resultSet.next()) {
                rows[index][0] = "0";
                rows[index][1] = "0";
                rows[index][2] = resultSet.getString("ID");
                rows[index][3] = "";
                rows[index][4] = resultSet.getString("NOMBRE");
                rows[index][5] = "";
                index++;
            }
            resultSet.close();
            this.rowCount = index;
            ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
        } catch (Exception e) {
            this.errorMessage = e.toString();
            ToastUtils.showToast("3334cdd " + this.errorMessage);
        }
    }

    /**
     * The dialog can't be cancelled, so the user must pick SI or NO, each handled by a listener
     * holding this activity; a null title leaves the dialog without one.
     */
    final void showConfirmDialog(String title, CharSequence message) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setCancelable(false);
        if (title != null) {
            alertDialogBuilder.setTitle(title);
        }
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setPositiveButton(
                "SI",
                new ConceptosPagosConfirmListener(this));
        alertDialogBuilder.setNegativeButton(
                "NO",
                new ConceptosPagosCancelListener(this));
        alertDialogBuilder.show();
    }

    /**
     * Id 1 sorts by NOMBRE and id 2 by ID, each reloading the list; any other id changes nothing,
     * and every path returns true.
     */
    public boolean onSortMenuItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 1:
                this.sortColumn = "NOMBRE";
                loadRows();
                return true;
            case 2:
                this.sortColumn = "ID";
                loadRows();
                return true;
            default:
                return true;
        }
    }

    /**
     * The item ids 1 and 2 given here are the ones onSortMenuItemSelected switches on, so changing
     * one side means changing the other.
     */
    public void showOptionsMenu() {
        OptionsMenuDialog optionsMenuDialog = new OptionsMenuDialog(
                this,
                (MenuCallback) this::onSortMenuItemSelected);

        optionsMenuDialog
                .addItem(0, 1, 0, "Ordenar por Nombre")
                .setIcon(R.drawable.ordenalfabetico);
        optionsMenuDialog
                .addItem(0, 2, 0, "Ordenar por orden de creacion")
                .setIcon(R.drawable.ordenfecha);
        optionsMenuDialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (DatabaseHelper.customColorsEnabled) {
            PrinterHelper.applyActivityTheme(this);
        } else {
            PrinterHelper.applyWindowBackground(this);
        }

        // Colours start from the stored constants and are replaced one by one by the custom values
        // when custom colours are enabled; being static, they are shared by every instance of this
        // screen.
        mainColor = ConstantTable.mainColor.getInt();
        bottomBarColor = ConstantTable.secondaryColor.getInt();
        listBackgroundColor = ConstantTable.listColor.getInt();
        listTextColor = ConstantTable.mainTextColor.getInt();
        textColor = ConstantTable.secondaryTextColor.getInt();
        accentColor = ConstantTable.listTextColor.getInt();
        if (DatabaseHelper.customColorsEnabled) {
            mainColor = DatabaseHelper.customMainColor;
            bottomBarColor = DatabaseHelper.customSecondaryColor;
            listBackgroundColor = DatabaseHelper.customListColor;
            listTextColor = DatabaseHelper.customMainTextColor;
            textColor = DatabaseHelper.customSecondaryTextColor;
            accentColor = DatabaseHelper.customListTextColor;
        }
        setContentView(R.layout.fconceptospagos);
        database = new DatabaseHelper(this);
        rows = PrinterHelper.clearMatrix(rows);

        // The adapter must be attached before loadRows runs, because loadRows casts and notifies
        // the list's adapter at its end.
        listView = findViewById(R.id.list_cuenta);
        listView.setAdapter(
                new ConceptosPagosAdapter(this, this));

        listView.setOnItemClickListener(new ConceptosPagosItemClickListener(this));

        Button optionsButton = findViewById(R.id.showMenuButton);
        optionsButton.setOnClickListener(
                new ConceptosPagosMenuClickListener(this));
        exitButton = findViewById(R.id.Button_salir);
        exitButton.setOnClickListener(
                new ConceptosPagosCloseListener(this));

        deleteButton = findViewById(R.id.button_borrar);
        deleteButton.setOnClickListener(
                new ConceptosPagosDeleteClickListener(this));

        newButton = findViewById(R.id.button_nueva);
        newButton.setOnClickListener(
                new ConceptosPagosNewClickListener(this));
        loadRows();
        // The text size and the padding are in pixels.
        deleteButton.setLayoutParams(
                new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                (int) Math.round(ScreenMetrics.rowHeight)));
        // Sizes from ScreenMetrics are rounded to whole pixels, so a row height of 47.6 becomes
        // 48.
        deleteButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) Math.round(ScreenMetrics.fontMedium));
        deleteButton.setPadding(4, 2, 6, 2);
        newButton.setLayoutParams(
                new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                (int) Math.round(ScreenMetrics.rowHeight)));
        newButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) Math.round(ScreenMetrics.fontMedium));
        newButton.setPadding(4, 2, 6, 2);
        exitButton.setLayoutParams(
                new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                (int) Math.round(ScreenMetrics.rowHeight)));
        exitButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) Math.round(ScreenMetrics.fontMedium));
        exitButton.setPadding(4, 2, 6, 2);
        optionsButton.setLayoutParams(
                new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                (int) Math.round(ScreenMetrics.rowHeight)));
        optionsButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) Math.round(ScreenMetrics.fontMedium));
        optionsButton.setPadding(4, 2, 6, 2);

        // Obtener la raíz de la vista actual (el contenedor principal del layout)
        View rootView = findViewById(android.R.id.content);  // Obtener la vista raíz de la actividad
        ViewGroup rootLayout = (ViewGroup) rootView;         // Convertir a ViewGroup
        // After setContentView, the first child of the content frame is the root inflated from
        // fconceptospagos, and that root is what the colour helpers below receive.
        ViewGroup contentLayout = (ViewGroup) rootLayout.getChildAt(0);  // Obtener el contenedor principal

        // Aplicar colores a toda la pantalla
        if (DatabaseHelper.customColorsEnabled) {
            PrinterHelper.applyBackgroundAndTextColor(contentLayout, true, bottomBarColor, textColor);
        } else {
            PrinterHelper.setGroupEnabled(contentLayout, true);
        }

        // Resaltar el botón de borrar con su color propio
        if (PrinterHelper.csvContains("1,2,3,4,6,11,10", ConstantTable.buttonType.getString())) {
            deleteButton.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(
                    getResources().getColor(R.color.colorBotonBorrar),
                    Color.WHITE,
                    null,
                    null));
            deleteButton.setTextColor(Color.WHITE);
        }

        // Personalizar otros elementos
        LinearLayout linearBottomLayout = findViewById(R.id.ly_inferior);
        linearBottomLayout.setBackgroundColor(bottomBarColor);

        TextView textView = findViewById(R.id.TextView01);
        textView.setBackgroundColor(bottomBarColor);

        listView.setBackgroundColor(listBackgroundColor);

        // Ajustar los botones de la barra inferior
        ViewGroup lyInferior = findViewById(R.id.ly_inferior);
        // Each of the four margins is half of pendientes.buttonMargin.
        PrinterHelper.applyButtonLayout(
                lyInferior,
                (int) Math.round(ScreenMetrics.buttonWidth),
                (int) Math.round(ScreenMetrics.rowHeight),
                (int) Math.round(ScreenMetrics.fontMedium),
                true,
                pendientes.buttonMargin / 2,
                pendientes.buttonMargin / 2,
                pendientes.buttonMargin / 2,
                pendientes.buttonMargin / 2);

        // Estilizar y configurar el TextView y el layout inferior
        PrinterHelper.styleView(findViewById(R.id.TextView01), bottomBarColor + "");
        // Appending "" passes the colour as its decimal ARGB string, so opaque black 0xFF000000
        // becomes "-16777216".
        PrinterHelper.setupView(
                findViewById(R.id.ly_inferior),
                bottomBarColor + "",
                true);

        // Estilos según el tipo de app
        if (AppFlags.primaryBrand) {
            deleteButton.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(
                    getResources().getColor(R.color.rojo_loomis),
                    Color.WHITE,
                    null,
                    null));
        }

        // Runs after the primary brand check, so when both flags are set this background is the
        // one that remains.
        if (pendientes.secondaryBrand) {
            deleteButton.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(
                    getResources().getColor(R.color.rojo_easypos),
                    Color.WHITE,
                    null,
                    null));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any activity started with request code 0 triggers a reload when it returns, whatever
        // result code or data it sends back.
        if (requestCode == 0){
            loadRows();
        }
    }
}
