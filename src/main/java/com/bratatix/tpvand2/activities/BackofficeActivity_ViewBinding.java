/*
 * ButterKnife binding for BackofficeActivity. The constructor looks up each of the fourteen menu
 * buttons in the given root view and stores it in the matching activity field. It also keeps its
 * own reference to each view and attaches a click listener that calls the activity's handler.
 * unbind reverses this: it clears the activity's fields and removes every listener so the views
 * stop calling into the activity. The constructor and unbind are meant to run once each in that
 * order, and a second unbind throws.
 */
package com.bratatix.tpvand2.activities;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bratatix.loomis.R;

public class BackofficeActivity_ViewBinding implements Unbinder {
    /**
     * Activity that owns the fields and handlers; unbind sets it to null, which is how a repeated
     * unbind is detected.
     */
    private BackofficeActivity target;

    /**
     * Each button view is kept here, apart from the activity field, so unbind can still remove its
     * listener after the activity fields are nulled.
     */
    private View clientesButtonView;
    private View pantallaVentasButtonView;
    private View operariosButtonView;
    private View pantallaCambioButtonView;
    private View opcionesButtonView;
    private View salirButtonView;
    private View cierreCajaButtonView;
    private View informesButtonView;
    private View pedidosButtonView;
    private View recuperarCuentasCobradasButtonView;
    private View recuperarCuentasAbiertasButtonView;
    private View articulosButtonView;
    private View familiasButtonView;
    private View comprasButtonView;

    /**
     * If an id is missing from the layout, findRequiredView throws with the field and method named
     * in the description string. castView does the same if the view is not a Button, so a layout
     * change fails at bind time rather than on the first click.
     */
    public BackofficeActivity_ViewBinding(final BackofficeActivity target, View view) {
        this.target = target;

        View view1 = Utils.findRequiredView(view, R.id.clientesButton, "field 'clientesButton' and method 'onClientesButtonClick'");
        target.clientesButton = Utils.castView(view1, R.id.clientesButton, "field 'clientesButton'", Button.class);
        clientesButtonView = view1;
        // DebouncingOnClickListener drops a click that arrives while an earlier click on any bound
        // view is still pending, so a double tap does not run a handler twice.
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClientesButtonClick();
            }
        });

        // This handler just finishes the activity.
        view1 = Utils.findRequiredView(view, R.id.pantallaVentasButton, "field 'pantallaVentasButton' and method 'onPantallaVentasButtonClick'");
        target.pantallaVentasButton = Utils.castView(view1, R.id.pantallaVentasButton, "field 'pantallaVentasButton'", Button.class);
        pantallaVentasButtonView = view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onPantallaVentasButtonClick();
            }
        });

        // This handler opens the pending list through pendientes.
        view1 = Utils.findRequiredView(view, R.id.operariosButton, "field 'operariosButton' and method 'onOperariosButtonClick'");
        target.operariosButton = Utils.castView(view1, R.id.operariosButton, "field 'operariosButton'", Button.class);
        operariosButtonView = view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onOperariosButtonClick();
            }
        });

        // This handler starts numserie and then exits the process, so no later code in this
        // process runs after the click.
        view1 = Utils.findRequiredView(view, R.id.pantallaCambioButton, "field 'pantallaCambioButton' and method 'onPantallaCambioButtonClick'");
        target.pantallaCambioButton = Utils.castView(view1, R.id.pantallaCambioButton, "field 'pantallaCambioButton'", Button.class);
        pantallaCambioButtonView = view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onPantallaCambioButtonClick();
            }
        });

        // This handler starts the opciones activity without asking for a result.
        view1 = Utils.findRequiredView(view, R.id.opcionesButton, "field 'opcionesButton' and method 'onOpcionesButtonClick'");
        target.opcionesButton = Utils.castView(view1, R.id.opcionesButton, "field 'opcionesButton'", Button.class);
        opcionesButtonView = view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onOpcionesButtonClick();
            }
        });

        // This handler passes the activity to AppUtils.exitApp.
        view1 = Utils.findRequiredView(view, R.id.salirButton, "field 'salirButton' and method 'onSalirButtonClick'");
        target.salirButton = Utils.castView(view1, R.id.salirButton, "field 'salirButton'", Button.class);
        salirButtonView = view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onSalirButtonClick();
            }
        });

        // This handler starts cierrecaja with no permission check.
        view1 = Utils.findRequiredView(view, R.id.cierreCajaButton, "field 'cierreCajaButton' and method 'onCierreCajaButtonClick'");
        target.cierreCajaButton = Utils.castView(view1, R.id.cierreCajaButton, "field 'cierreCajaButton'", Button.class);
        cierreCajaButtonView = view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onCierreCajaButtonClick();
            }
        });

        // This handler calls pendientes.openInformes, which takes no context.
        view1 = Utils.findRequiredView(view, R.id.informesButton, "field 'informesButton' and method 'onInformesButtonClick'");
        target.informesButton = Utils.castView(view1, R.id.informesButton, "field 'informesButton'", Button.class);
        informesButtonView = view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onInformesButtonClick();
            }
        });

        // This handler shows MasOpcionesPedidosDialog with a null second argument.
        view1 = Utils.findRequiredView(view, R.id.pedidosButton, "field 'pedidosButton' and method 'onPedidosButtonClick'");
        target.pedidosButton = Utils.castView(view1, R.id.pedidosButton, "field 'pedidosButton'", Button.class);
        pedidosButtonView = view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onPedidosButtonClick();
            }
        });

        // The closed-accounts handler resets clienteId and numParte before opening
        // ticketscerrados.
        view1 = Utils.findRequiredView(view, R.id.recuperarCuentasCobradasButton, "field 'recuperarCuentasCobradasButton' and method 'onRecuperarCuentasCobradasButtonClick'");
        target.recuperarCuentasCobradasButton = Utils.castView(view1, R.id.recuperarCuentasCobradasButton, "field 'recuperarCuentasCobradasButton'", Button.class);
        recuperarCuentasCobradasButtonView = view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onRecuperarCuentasCobradasButtonClick();
            }
        });

        // The open-accounts handler sets reopenMode to 1, finishes the activity and calls
        // pendientes.resumePending.
        view1 = Utils.findRequiredView(view, R.id.recuperarCuentasAbiertasButton, "field 'recuperarCuentasAbiertasButton' and method 'onRecuperarCuentasAbiertasButtonClick'");
        target.recuperarCuentasAbiertasButton = Utils.castView(view1, R.id.recuperarCuentasAbiertasButton, "field 'recuperarCuentasAbiertasButton'", Button.class);
        recuperarCuentasAbiertasButtonView = view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onRecuperarCuentasAbiertasButtonClick();
            }
        });

        // The articulos handler returns early when DatabaseHelper.checkPermission denies access.
        view1 = Utils.findRequiredView(view, R.id.articulosButton, "field 'articulosButton' and method 'onArticulosButtonClick'");
        target.articulosButton = Utils.castView(view1, R.id.articulosButton, "field 'articulosButton'", Button.class);
        articulosButtonView = view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onArticulosButtonClick();
            }
        });

        // The familias handler uses the same permission pattern, with FAMILIAS as the key.
        view1 = Utils.findRequiredView(view, R.id.familiasButton, "field 'familiasButton' and method 'onFamiliasButtonClick'");
        target.familiasButton = Utils.castView(view1, R.id.familiasButton, "field 'familiasButton'", Button.class);
        familiasButtonView = view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onFamiliasButtonClick();
            }
        });

        // This handler passes the activity to pendientes.openCompras.
        view1 = Utils.findRequiredView(view, R.id.comprasButton, "field 'comprasButton' and method 'onComprasButtonClick'");
        target.comprasButton = Utils.castView(view1, R.id.comprasButton, "field 'comprasButton'", Button.class);
        comprasButtonView = view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onComprasButtonClick();
            }
        });
    }

    @Override
    public void unbind() {
        // The target is read into a local first because the field is cleared before the activity's
        // fields are nulled through it.
        BackofficeActivity backofficeActivity = this.target;
        // A null target means unbind already ran; throwing stops a second call from touching views
        // that were already released.
        if (backofficeActivity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            // Nulling the Button fields drops the activity's references to the views.
            backofficeActivity.clientesButton = null;
            backofficeActivity.pantallaVentasButton = null;
            backofficeActivity.operariosButton = null;
            backofficeActivity.pantallaCambioButton = null;
            backofficeActivity.opcionesButton = null;
            backofficeActivity.salirButton = null;
            backofficeActivity.cierreCajaButton = null;
            backofficeActivity.informesButton = null;
            backofficeActivity.pedidosButton = null;
            backofficeActivity.recuperarCuentasCobradasButton = null;
            backofficeActivity.recuperarCuentasAbiertasButton = null;
            backofficeActivity.articulosButton = null;
            backofficeActivity.familiasButton = null;
            backofficeActivity.comprasButton = null;
            // Listeners are removed through the binding's own references, which are all non-null
            // once the constructor has completed, so no handler can run on the unbound activity.
            this.clientesButtonView.setOnClickListener(null);
            this.clientesButtonView = null;
            this.pantallaVentasButtonView.setOnClickListener(null);
            this.pantallaVentasButtonView = null;
            this.operariosButtonView.setOnClickListener(null);
            this.operariosButtonView = null;
            this.pantallaCambioButtonView.setOnClickListener(null);
            this.pantallaCambioButtonView = null;
            this.opcionesButtonView.setOnClickListener(null);
            this.opcionesButtonView = null;
            this.salirButtonView.setOnClickListener(null);
            this.salirButtonView = null;
            this.cierreCajaButtonView.setOnClickListener(null);
            this.cierreCajaButtonView = null;
            this.informesButtonView.setOnClickListener(null);
            this.informesButtonView = null;
            this.pedidosButtonView.setOnClickListener(null);
            this.pedidosButtonView = null;
            this.recuperarCuentasCobradasButtonView.setOnClickListener(null);
            this.recuperarCuentasCobradasButtonView = null;
            this.recuperarCuentasAbiertasButtonView.setOnClickListener(null);
            this.recuperarCuentasAbiertasButtonView = null;
            this.articulosButtonView.setOnClickListener(null);
            this.articulosButtonView = null;
            this.familiasButtonView.setOnClickListener(null);
            this.familiasButtonView = null;
            this.comprasButtonView.setOnClickListener(null);
            this.comprasButtonView = null;
        }
    }
}
