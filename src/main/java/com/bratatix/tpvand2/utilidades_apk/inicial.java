package com.bratatix.tpvand2.utilidades_apk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import app.model.ConstantTable;
import app.ui3.DrawableFactory;

import com.bratatix.loomis.R;
import com.bratatix.tpvand2.Database;
import com.bratatix.tpvand2.DatabaseHelper;

/**
 * Maintenance utilities of the database, in three tabs: wiping data (all, sales, closings,
 * purchases, tables, clockings, accesses), fixing data (MySQL users, upper-case names, image
 * paths, version check, point-of-sale number) and the other utility screens. The tasks it starts
 * read its static database handles and the truncate checkbox.
 */
public class inicial extends Activity {
    static Database database;
    static Database db;
    static DatabaseHelper dbHelper;
    static boolean databaseReady;

    CheckBox truncateCheckBox;
    /** "TRUNCATE TABLE" or "DELETE FROM", set by the tasks from truncateCheckBox. */
    String deleteCommand = "DELETE FROM";
    String clearStatement = "DELETE FROM";
    ScrollView scrollView;
    Button firstTabButton;
    Button secondTabButton;
    Button thirdTabButton;
    /** Filter of the utility buttons; also the number typed for the point of sale. */
    EditText inputField;
    private LinearLayout firstLayout;
    private LinearLayout secondLayout;
    private LinearLayout thirdLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inicial);
        database = new Database(this);
        db = database;
        dbHelper = database;
        databaseReady = DatabaseHelper.checkConnection();

        truncateCheckBox = (CheckBox) findViewById(R.id.CHK_TRUNCATE);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        inputField = (EditText) findViewById(R.id.ET_FILTRO);
        firstLayout = (LinearLayout) findViewById(R.id.layoutDatos);
        secondLayout = (LinearLayout) findViewById(R.id.layoutMantenimiento);
        thirdLayout = (LinearLayout) findViewById(R.id.layoutUtilidades);
        firstTabButton = (Button) findViewById(R.id.BT_TAB1);
        secondTabButton = (Button) findViewById(R.id.BT_TAB2);
        thirdTabButton = (Button) findViewById(R.id.BT_TAB3);
        firstTabButton.setOnClickListener(new ShowFirstTabListener(this, firstLayout, secondLayout, thirdLayout));
        // The tab listener shows the layout passed first.
        secondTabButton.setOnClickListener(new ShowSecondTabListener(this, secondLayout, firstLayout, thirdLayout));
        thirdTabButton.setOnClickListener(v -> showThirdTab());

        findViewById(R.id.BT_BORRAR_DATOS).setOnClickListener(new DeleteAllDataClickListener(this));
        findViewById(R.id.BT_BORRAR_VENTAS).setOnClickListener(
                v -> confirm("CONFIRME POR FAVOR!!!", "BORRAR VENTAS Y CIERRES?", new ClearTablesListener(this)));
        findViewById(R.id.BT_BORRAR_CIERRES).setOnClickListener(
                v -> confirm("CONFIRME POR FAVOR!!!", "BORRAR CIERRES SIN VENTAS?", new DeleteClosingsListener(this)));
        findViewById(R.id.BT_BORRAR_COMPRAS).setOnClickListener(
                v -> confirm("CONFIRME POR FAVOR!!!", "BORRAR DATOS DE COMPRAS?", new DeletePurchasesClickListener(this)));
        findViewById(R.id.BT_BORRAR_MESAS).setOnClickListener(new DeleteTablesClickListener(this));
        findViewById(R.id.BT_BORRAR_FICHADAS).setOnClickListener(
                v -> confirm("CONFIRME POR FAVOR!!!", "BORRAR FICHADAS?", new ClearFichadasClickListener(this)));
        findViewById(R.id.BT_BORRAR_ACCESOS).setOnClickListener(new DeleteAccessClickListener(this));
        findViewById(R.id.BT_BORRAR_VENTAS_FECHA).setOnClickListener(new OpenDeleteSalesListener(this));

        findViewById(R.id.BT_USUARIOS_MYSQL).setOnClickListener(
                v -> confirm("CONFIRME POR FAVOR!!!", "REPARAR USUARIOS DE MYSQL?", new MysqlUserSetupListener(this)));
        findViewById(R.id.BT_MAYUSCULAS).setOnClickListener(new UppercaseClickListener(this));
        findViewById(R.id.BT_RUTA_IMAGENES).setOnClickListener(new RemoveStaticImagePathClickListener(this));
        findViewById(R.id.BT_VERSIONES).setOnClickListener(new CancelVersionCheckClickListener(this));
        findViewById(R.id.BT_NUM_PUNTOVENTA).setOnClickListener(v -> confirmPointOfSaleNumber());

        findViewById(R.id.BT_CAMBIAR_IDS).setOnClickListener(v -> startActivity(new Intent(this, cambiar_ids.class)));
        findViewById(R.id.BT_COMPROBAR_TABLAS).setOnClickListener(v -> startActivity(new Intent(this, comprobar_tablas.class)));
        findViewById(R.id.BT_CORREGIR_FECHAS).setOnClickListener(v -> startActivity(new Intent(this, corregir_fechas.class)));
        findViewById(R.id.BT_CORREGIR_IVAS).setOnClickListener(v -> startActivity(new Intent(this, corregir_ivas.class)));
        findViewById(R.id.BT_NUMEROS_SERIES).setOnClickListener(v -> startActivity(new Intent(this, numerosseries.class)));

        findViewById(R.id.BT_FILTRAR).setOnClickListener(v -> applyFilter(inputField.getText().toString()));
        findViewById(R.id.BT_LIMPIAR).setOnClickListener(new ClearClickListener(this));
        findViewById(R.id.BT_GUARDAR).setOnClickListener(new SaveClickListener(this));
        findViewById(R.id.button_cerrar).setOnClickListener(v -> finish());

        firstTabButton.performClick();
    }

    @SuppressWarnings("deprecation")
    private void showThirdTab() {
        scrollView.smoothScrollTo(0, 0);
        thirdTabButton.setBackgroundColor(ConstantTable.secondaryColor.getInteger());
        firstTabButton.setBackgroundDrawable(DrawableFactory.createLayeredBase(ConstantTable.mainColor.getInteger(), Color.WHITE, null, null, null));
        secondTabButton.setBackgroundDrawable(DrawableFactory.createLayeredBase(ConstantTable.mainColor.getInteger(), Color.WHITE, null, null, null));
        firstLayout.setVisibility(View.GONE);
        secondLayout.setVisibility(View.GONE);
        thirdLayout.setVisibility(View.VISIBLE);
        inputField.clearFocus();
    }

    /** A SI/NO question; SI runs yes, NO only closes it. */
    private void confirm(String title, String message, DialogInterface.OnClickListener yes) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton("SI", yes);
        builder.setNegativeButton("NO", new CancelDeleteListener(this));
        builder.show();
    }

    public void confirmDeleteAllData(String title, String message) {
        confirm(title, message, new ConfirmDeleteAllListener(this));
    }

    public void confirmDeleteTables(String title, String message) {
        confirm(title, message, new DeleteMesasListener(this));
    }

    public void confirmDeleteAccess(String title, String message) {
        confirm(title, message, new RunnableClickListener(this, () -> runAndReport("DELETE FROM accesos")));
    }

    public void confirmUppercaseConversion(String title, String message) {
        confirm(title, message, new RunnableClickListener(this, () -> runAndReport(
                "UPDATE at011997 SET DESCRIPCIO = UPPER(DESCRIPCIO)",
                "UPDATE fa011997 SET NOMBRE = UPPER(NOMBRE)")));
    }

    public void confirmRemoveStaticImagePath(String title, String message) {
        confirm(title, message, new RunnableClickListener(this, () -> runAndReport(
                "UPDATE at011997 SET IMAGEN = SUBSTRING_INDEX(IMAGEN, '/', -1) WHERE IMAGEN LIKE '%/%'",
                "UPDATE fa011997 SET IMAGEN = SUBSTRING_INDEX(IMAGEN, '/', -1) WHERE IMAGEN LIKE '%/%'")));
    }

    public void confirmCancelVersionCheck(String title, String message) {
        confirm(title, message, new RunnableClickListener(this, () -> runAndReport(
                "UPDATE parametros2 SET valor = NOW() WHERE clave = 'APP_FECHA_ANULADO_AVISO_VERSION'")));
    }

    private void confirmPointOfSaleNumber() {
        int number;
        try {
            number = Integer.parseInt(inputField.getText().toString().trim());
        } catch (NumberFormatException e) {
            showMessage("Error", "Escriba el nuevo número de punto de venta");
            return;
        }
        confirm("CONFIRME POR FAVOR!!!", "CAMBIAR EL NUMERO DE PUNTO DE VENTA A " + number + "?",
                new RunnableClickListener(this, () -> cambiar_num_puntoventa.updatePuntoVenta(this, number)));
    }

    /** Runs the statements in order, stopping at the first error, and says how it went. */
    private void runAndReport(String... statements) {
        for (String sql : statements) {
            if (!"Ok".equals(DatabaseHelper.execute(sql))) {
                showMessage("Error", DatabaseHelper.lastError);
                return;
            }
        }
        showMessage("Aviso", "Operación realizada");
    }

    /** Shows only the utility buttons whose text holds filter (all of them when it is empty). */
    void applyFilter(String filter) {
        String f = filter.trim().toUpperCase();
        if (!inputField.getText().toString().equals(filter)) {
            inputField.setText(filter);
        }
        for (LinearLayout layout : new LinearLayout[]{firstLayout, secondLayout, thirdLayout}) {
            filterButtons(layout, f);
        }
    }

    private static void filterButtons(ViewGroup group, String filter) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof Button && !(child instanceof CheckBox)) {
                boolean shown = filter.isEmpty() || ((Button) child).getText().toString().toUpperCase().contains(filter);
                child.setVisibility(shown ? View.VISIBLE : View.GONE);
            }
        }
    }

    /** A message dialog; callable from the worker threads of the tasks. */
    void showMessage(String title, String message) {
        runOnUiThread(() -> new AlertDialog.Builder(this).setTitle(title).setMessage(message)
                .setNeutralButton("Ok", new DismissDialogListener(this)).show());
    }

    void showAlert(String title, String message) {
        showMessage(title, message);
    }
}
