/*
 * Back-office menu screen whose buttons open other screens, dialogs or actions, some only after a
 * permission check through DatabaseHelper. State that must outlive one instance is kept in static
 * fields. reopenMode, clienteId and numParte are written by button handlers and read when the
 * activity is next created, so onCreate can either start a customer search or ask whether to
 * replace the customer of an open account. The customer search returns through onActivityResult
 * with request code 3. That writes the chosen customer into the account row numbered numParte and
 * then reopens the pending list.
 */
package com.bratatix.tpvand2.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bratatix.loomis.R;
import com.bratatix.tpvand2.AppUtils;
import com.bratatix.tpvand2.DatabaseHelper;
import com.bratatix.tpvand2.articulos_lista;
import com.bratatix.tpvand2.clientes;
import com.bratatix.tpvand2.dialogs.MasOpcionesPedidosDialog;
import com.bratatix.tpvand2.familias_lista;
import com.bratatix.tpvand2.numserie;
import com.bratatix.tpvand2.opciones;
import com.bratatix.tpvand2.pendientes;
import com.bratatix.tpvand2.ticketscerrados;
import com.bratatix.tpvand2.cierrecaja;
import app.migration.ThemeApplier;

public class BackofficeActivity extends Activity
{
    /**
     * Process-wide flag that is false only until the first onCreate in the process, which takes
     * the first-launch branch; every later creation takes the reopen branch instead.
     */
    private static boolean initialized = false;
    /**
     * Set to 1 by the open-accounts button before finishing; a later onCreate that sees 1 checks
     * clienteId and numParte to decide whether to offer a customer change.
     */
    public static int reopenMode = 0;
    /**
     * Customer id of the account being reopened, compared with "1" in onCreate; the
     * closed-accounts button resets it to "0".
     */
    public static String clienteId = "0";
    /**
     * Number of the account row (n_parte) that onActivityResult updates; 0 suppresses the customer
     * prompt in onCreate.
     */
    public static int numParte = 0;

    @BindView(R.id.clientesButton)
    Button clientesButton;
    @BindView(R.id.pantallaVentasButton)
    Button pantallaVentasButton;
    @BindView(R.id.operariosButton)
    Button operariosButton;
    @BindView(R.id.pantallaCambioButton)
    Button pantallaCambioButton;
    @BindView(R.id.opcionesButton)
    Button opcionesButton;
    @BindView(R.id.salirButton)
    Button salirButton;
    @BindView(R.id.cierreCajaButton)
    Button cierreCajaButton;
    @BindView(R.id.informesButton)
    Button informesButton;
    @BindView(R.id.pedidosButton)
    Button pedidosButton;
    @BindView(R.id.recuperarCuentasCobradasButton)
    Button recuperarCuentasCobradasButton;
    @BindView(R.id.recuperarCuentasAbiertasButton)
    Button recuperarCuentasAbiertasButton;
    @BindView(R.id.articulosButton)
    Button articulosButton;
    @BindView(R.id.familiasButton)
    Button familiasButton;
    @BindView(R.id.comprasButton)
    Button comprasButton;

    /**
     * The dialog can't be cancelled, so the user must answer with a button: Si hands control to
     * ClienteConflictListener with this activity, and No passes a null listener and just closes
     * the dialog.
     */
    private void showClienteConflictDialog()
    {
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(this);
        builderSingle.setCancelable(false);
        builderSingle.setTitle("Esta Cuenta ya tiene un cliente, desea modificarlo?");
        builderSingle.setMessage("");

        builderSingle.setPositiveButton(
                "Si",
                new ClienteConflictListener(this));
        builderSingle.setNegativeButton("No", null);

        builderSingle.show();
    }

    /**
     * Opens the customer list with buscando set to S under request code 3, the only code
     * onActivityResult acts on.
     */
    final void launchClienteSearch() {
        Intent object = new Intent(this, clientes.class);
        object.putExtra("buscando", "S");
        this.startActivityForResult(object, 3);
    }

    /**
     * requestWindowFeature must run before setContentView, and ButterKnife.bind must follow it so
     * the bound buttons exist in the inflated layout.
     */
    private void setupScreen() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_backoffice);
        ButterKnife.bind(this);
        ThemeApplier.styleActivity(this);

        // When this string contains clientes the menu is reduced: most buttons are hidden with
        // INVISIBLE, which keeps their space in the layout. The open-accounts button is made
        // visible and the closed-accounts button gets white text.
        String appName = AppUtils.nullToEmpty("acme");
        if (appName.contains("clientes")) {
            cierreCajaButton.setVisibility(View.INVISIBLE);
            informesButton.setVisibility(View.INVISIBLE);
            pedidosButton.setVisibility(View.INVISIBLE);
            comprasButton.setVisibility(View.INVISIBLE);
            articulosButton.setVisibility(View.INVISIBLE);
            familiasButton.setVisibility(View.INVISIBLE);
            pantallaVentasButton.setVisibility(View.INVISIBLE);
            operariosButton.setVisibility(View.INVISIBLE);
            pantallaCambioButton.setVisibility(View.INVISIBLE);
            opcionesButton.setVisibility(View.INVISIBLE);
            recuperarCuentasAbiertasButton.setVisibility(View.VISIBLE);
            recuperarCuentasCobradasButton.setTextColor(Color.WHITE);
        }

        TextView label = findViewById(R.id.textView9);
        label.setTextColor(Color.GRAY);
    }

    @Override
    protected void onActivityResult(int n, int n3, final Intent intent) {
        super.onActivityResult(n, n3, intent);
        if (n != 3 || intent == null) {
            return;
        }
        try {
            String result = intent.getStringExtra("result");
            // Parsing the result as a long keeps the SQL fragment numeric: " 42 " and "042" both
            // become 42, while text such as "abc" throws and lands in the catch block. A missing
            // result inserts the SQL keyword null, so codcliente is cleared and the proveedor
            // subquery matches no row.
            String codCliente = result == null ? "null" : String.valueOf(Long.parseLong(result.trim()));
            // Writes both the customer code and the nombre found in cl011997 for the same id into
            // the account row selected by the static numParte.
            DatabaseHelper.executeUpdate("update p1011997 set codcliente= " + codCliente + ", proveedor = (select nombre from cl011997 where id=" + codCliente + ") where n_parte=" + numParte);
            AppUtils.reportError("Información", "Se han modificado los datos del cliente de la cuenta");
            pendientes.openPendingList(this);
        }
        catch (Exception iOException) {
            AppUtils.reportError("Información!!!", "Se han prooducido errores: " + iOException.toString());
            pendientes.openPendingList(this);
        }
    }

    @OnClick(R.id.articulosButton)
    void onArticulosButtonClick() {
        // Without the ARTICULOS permission the click does nothing further; request code 1 is not
        // handled by onActivityResult.
        if (!DatabaseHelper.checkPermission(this, "ARTICULOS")) return;
        startActivityForResult(new Intent(this, articulos_lista.class), 1);
    }

    @Override
    protected void onCreate(Bundle object) {
        super.onCreate(object);
        setupScreen();
        // Same test as in setupScreen: the reduced menu also forces a pending-list reload in mode
        // 1, which the first-creation branch below then acts on.
        if (AppUtils.nullToEmpty("acme").contains("clientes")) {
            pendientes.pendingReload = true;
            pendientes.pendingMode = 1;
        }
        Log.d("BACKOFFICE", "ONCREATE 1");
        // First creation in this process: the pending list opens only when
        // pendientes.pendingReload is set.
        if (!initialized) {
            Log.d("BACKOFFICE", "ONCREATE 2");
            initialized = true;
            if (pendientes.pendingReload) {
                pendientes.openPendingList(this);
            }
        } else {
            Log.d("BACKOFFICE", "ONCREATE 3");
            // Later creations show the customer prompt only with reopenMode 1, a non-empty
            // clienteId and a non-zero numParte. A clienteId of "1" goes straight to the customer
            // search. Any other value, such as the default "0" or "25", first asks whether to
            // replace the existing customer.
            if (reopenMode == 1) {
                Log.d("BACKOFFICE", "ONCREATE 4");
                if (!AppUtils.nullToEmpty(clienteId).equals("") && numParte != 0) {
                    Log.d("BACKOFFICE", "ONCREATE 5");
                    if (AppUtils.nullOrEmptyToZero(clienteId).equals("1")) {
                        Log.d("BACKOFFICE", "ONCREATE 5a");
                        launchClienteSearch();
                    } else {
                        Log.d("BACKOFFICE", "ONCREATE 5b " + clienteId);
                        showClienteConflictDialog();
                    }
                }
            }
        }
    }

    @OnClick(R.id.familiasButton)
    void onFamiliasButtonClick() {
        // The FAMILIAS permission check works like the ARTICULOS one; request code 1 is ignored on
        // return.
        if (!DatabaseHelper.checkPermission(this, "FAMILIAS")) return;
        startActivityForResult(new Intent(this, familias_lista.class), 1);
    }

    @OnClick(R.id.pantallaCambioButton)
    void onPantallaCambioButtonClick() {
        Intent intent = new Intent(this, numserie.class);
        // NEW_TASK with CLEAR_TASK removes the current activity stack, so numserie starts as the
        // root of a fresh task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("backofficeMode", true);
        intent.putExtra("backofficePantallaCambio", true);
        this.startActivity(intent);
        // Relaunch in change-screen mode and end the current process
        Runtime.getRuntime().exit(0);
    }

    @OnClick(R.id.recuperarCuentasAbiertasButton)
    void onRecuperarCuentasAbiertasButtonClick() {
        // reopenMode must be set before finish so the next onCreate of this activity takes the
        // customer-prompt path.
        reopenMode = 1;
        finish();
        pendientes.resumePending();
    }

    @OnClick(R.id.recuperarCuentasCobradasButton)
    void onRecuperarCuentasCobradasButtonClick() {
        // The selected account is cleared first, so a later onCreate does not prompt for an
        // earlier account; the list opens under request code 14, which onActivityResult ignores.
        clienteId = "0";
        numParte = 0;
        Intent intent = new Intent(this, ticketscerrados.class);
        intent.putExtra("id_cliente", "0");
        startActivityForResult(intent, 14);
    }

    @OnClick(R.id.cierreCajaButton)
    void onCierreCajaButtonClick() {
        startActivity(new Intent(this, cierrecaja.class));
    }

    @OnClick(R.id.clientesButton)
    void onClientesButtonClick() {
        pendientes.openClientesList("N");
    }

    @OnClick(R.id.comprasButton)
    void onComprasButtonClick() {
        pendientes.openCompras(this);
    }

    @OnClick(R.id.informesButton)
    void onInformesButtonClick() {
        pendientes.openInformes();
    }

    @OnClick(R.id.opcionesButton)
    void onOpcionesButtonClick() {
        startActivity(new Intent(this, opciones.class));
    }

    @OnClick(R.id.operariosButton)
    void onOperariosButtonClick() {
        pendientes.openPendingList(this);
    }

    @OnClick(R.id.pantallaVentasButton)
    void onPantallaVentasButtonClick() {
        // Finishing returns to the activity beneath this one in the task.
        finish();
    }

    @OnClick(R.id.pedidosButton)
    void onPedidosButtonClick() {
        new MasOpcionesPedidosDialog(this, null).show();
    }

    @OnClick(R.id.salirButton)
    void onSalirButtonClick() {
        AppUtils.exitApp(this);
    }
}
