/*
 * Wires the order screen's layout to PedidosActivity. The constructor looks up every required view
 * and stores it on the activity or keeps it in this binding. It then attaches text watchers and
 * click listeners that call the activity's handlers. unbind reverses this: it nulls the activity's
 * view fields, detaches each watcher and listener, and may run only once. The three edit fields
 * share the FieldWatcher base, which reacts to onTextChanged, and the serie and numero fields both
 * end in onSerieNumeroChanged.
 */
package com.bratatix.tpvand2.activities.pedidos;

import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bratatix.loomis.R;

public class PedidosActivity_ViewBinding implements Unbinder {
    /**
     * The activity being bound. It becomes null after unbind, which is how a repeated unbind is
     * detected.
     */
    private PedidosActivity target;
    /**
     * The raw views and watchers below are kept so unbind can detach exactly the listener objects
     * attached here. Several of these views have no matching field on the activity.
     */
    private View serieEditView;
    private TextWatcher serieTextWatcher;
    private View numeroEditView;
    private TextWatcher numeroTextWatcher;
    private View avanzarEstadoView;
    private View buscarArticulosEditView;
    private TextWatcher buscarArticulosTextWatcher;
    private View almacenDestinoView;
    private View almacenOrigenView;
    private View verStockView;
    private View deleteLineView;
    private View deletePedidoView;
    private View saveView;
    private View exitView;
    private View showPedidosAbiertosView;
    private View proveedorView;
    private View hidePedidosAbiertosView;
    private View cambiarObservacionesView;
    private View openBuscarArticulosView;

    /**
     * Every lookup uses findRequiredView or findRequiredViewAsType. Both throw when the id is
     * missing from source, and the typed forms also throw when the view has another class, so a
     * layout lacking any of these ids fails here at bind time. The quoted descriptions appear only
     * in those errors.
     */
    public PedidosActivity_ViewBinding(final PedidosActivity target, View source) {
        this.target = target;
        target.familiasGrid = Utils.findRequiredViewAsType(source, R.id.LinearLay_fam, "field 'familiasGrid'", GridView.class);
        target.articulosGrid = Utils.findRequiredViewAsType(source, R.id.LinearLay_art, "field 'articulosGrid'", GridView.class);
        target.pedidosAbiertosList = Utils.findRequiredViewAsType(source, R.id.list_cuentas, "field 'pedidosAbiertosList'", ListView.class);
        target.lineasPedidoList = Utils.findRequiredViewAsType(source, R.id.list_cuenta, "field 'lineasPedidoList'", ListView.class);
        target.proveedorText = Utils.findRequiredViewAsType(source, R.id.TV_NOM_CLIENTE, "field 'proveedorText'", TextView.class);
        target.totalText = Utils.findRequiredViewAsType(source, R.id.TV_TOTAL, "field 'totalText'", TextView.class);
        target.observacionesText = Utils.findRequiredViewAsType(source, R.id.TV_NOMBRECUENTA, "field 'observacionesText'", TextView.class);
        // The lookup takes two steps: the untyped view is kept for attaching and removing the
        // watcher, and the cast copy goes to serieEdit.
        View serieView = Utils.findRequiredView(source, R.id.ET_N_FACTURA, "field 'serieEdit' and method 'onSerieNumeroChanged'");
        target.serieEdit = Utils.castView(serieView, R.id.ET_N_FACTURA, "field 'serieEdit'", EditText.class);
        this.serieEditView = serieView;
        // The watcher instance is stored so unbind can remove this same object; a new instance
        // would not match the attached one.
        TextWatcher serieWatcher = new SerieTextWatcher(this, target);
        this.serieTextWatcher = serieWatcher;
        ((TextView) serieView).addTextChangedListener(serieWatcher);
        // numeroEdit comes from the view with id ET_FECHA_FAC and, like serieEdit, reports to
        // onSerieNumeroChanged.
        View numeroView = Utils.findRequiredView(source, R.id.ET_FECHA_FAC, "field 'numeroEdit' and method 'onSerieNumeroChanged'");
        target.numeroEdit = Utils.castView(numeroView, R.id.ET_FECHA_FAC, "field 'numeroEdit'", EditText.class);
        this.numeroEditView = numeroView;
        // NumeroTextWatcher inherits changed from SerieTextWatcher, so an edit in either field
        // runs the same handler.
        TextWatcher numeroWatcher = new NumeroTextWatcher(this, target);
        this.numeroTextWatcher = numeroWatcher;
        ((TextView) numeroView).addTextChangedListener(numeroWatcher);
        // Layouts and labels bound in this way get only a field and no listener, so unbind only
        // has to null them.
        target.pedidosAbiertosLayout = Utils.findRequiredViewAsType(source, R.id.LL_PENDIENTES, "field 'pedidosAbiertosLayout'", LinearLayout.class);
        target.botoneraLayout = Utils.findRequiredViewAsType(source, R.id.LinearLayout222, "field 'botoneraLayout'", LinearLayout.class);
        target.articulosFamiliasLayout = Utils.findRequiredViewAsType(source, R.id.Linearfamartbot, "field 'articulosFamiliasLayout'", LinearLayout.class);
        // This button is bound both as avanzarEstadoButton and as the click source for
        // onAvanzarEstadoPedidoClick.
        View avanzarEstado = Utils.findRequiredView(source, R.id.Button_ticket, "field 'avanzarEstadoButton' and method 'onAvanzarEstadoPedidoClick'");
        target.avanzarEstadoButton = Utils.castView(avanzarEstado, R.id.Button_ticket, "field 'avanzarEstadoButton'", Button.class);
        this.avanzarEstadoView = avanzarEstado;
        // Each click listener receives this binding and the activity, and calls one activity
        // method through ButterKnife's debouncing.
        avanzarEstado.setOnClickListener(new AvanzarEstadoClickListener(this, target));
        target.buscarArticulosLayout = Utils.findRequiredViewAsType(source, R.id.LY_BUSCAR_ARTICULOS, "field 'buscarArticulosLayout'", LinearLayout.class);
        // Edits in the search box reach onBuscarArticulosEditTextChange on every text change,
        // through BuscarArticuloTextWatcher.
        View buscarArticulos = Utils.findRequiredView(source, R.id.et_buscar_articulos, "field 'buscarArticulosEdit' and method 'onBuscarArticulosEditTextChange'");
        target.buscarArticulosEdit = Utils.castView(buscarArticulos, R.id.et_buscar_articulos, "field 'buscarArticulosEdit'", EditText.class);
        this.buscarArticulosEditView = buscarArticulos;
        TextWatcher buscarArticulosWatcher = new BuscarArticuloTextWatcher(this, target);
        this.buscarArticulosTextWatcher = buscarArticulosWatcher;
        ((TextView) buscarArticulos).addTextChangedListener(buscarArticulosWatcher);
        target.almacenDestinoNombreText = Utils.findRequiredViewAsType(source, R.id.TextView02, "field 'almacenDestinoNombreText'", TextView.class);
        target.almacenOrigenNombreText = Utils.findRequiredViewAsType(source, R.id.TextView02o, "field 'almacenOrigenNombreText'", TextView.class);
        // The destination and origin warehouse buttons each get a field and their own listener
        // class.
        View almacenDestino = Utils.findRequiredView(source, R.id.BT_ALMACEN, "field 'almacenDestinoButton' and method 'onAlmacenDestinoChangeButtonClick'");
        target.almacenDestinoButton = Utils.castView(almacenDestino, R.id.BT_ALMACEN, "field 'almacenDestinoButton'", Button.class);
        this.almacenDestinoView = almacenDestino;
        almacenDestino.setOnClickListener(new AlmacenDestinoClickListener(this, target));
        View almacenOrigen = Utils.findRequiredView(source, R.id.BT_ALMACEN_ORIGEN, "field 'almacenOrigenButton' and method 'onAlmacenOrigenChangeButtonClick'");
        target.almacenOrigenButton = Utils.castView(almacenOrigen, R.id.BT_ALMACEN_ORIGEN, "field 'almacenOrigenButton'", Button.class);
        this.almacenOrigenView = almacenOrigen;
        almacenOrigen.setOnClickListener(new AlmacenOrigenClickListener(this, target));
        // The view with id Button_comensales becomes verStockButton and triggers
        // onVerStockButtonClick.
        View verStock = Utils.findRequiredView(source, R.id.Button_comensales, "field 'verStockButton' and method 'onVerStockButtonClick'");
        target.verStockButton = Utils.castView(verStock, R.id.Button_comensales, "field 'verStockButton'", Button.class);
        this.verStockView = verStock;
        verStock.setOnClickListener(new VerStockClickListener(this, target));
        // The stock labels and their layout are plain fields with no listener.
        target.stockCantidadText = Utils.findRequiredViewAsType(source, R.id.stockCantidadText, "field 'stockCantidadText'", TextView.class);
        target.stockArticuloText = Utils.findRequiredViewAsType(source, R.id.stockArticuloText, "field 'stockArticuloText'", TextView.class);
        target.stockLabelLayout = Utils.findRequiredViewAsType(source, R.id.stockLabelLayout, "field 'stockLabelLayout'", LinearLayout.class);
        // From here on, views are bound only for clicks. The activity gets no field for them, so
        // this binding holds the only reference it needs for unbind.
        View deleteLine = Utils.findRequiredView(source, R.id.Button_borrar, "method 'onDeleteLineClick'");
        this.deleteLineView = deleteLine;
        deleteLine.setOnClickListener(new DeleteLineClickListener(this, target));
        View deletePedido = Utils.findRequiredView(source, R.id.Button_borrar_cuenta, "method 'onDeletePedidoClick'");
        this.deletePedidoView = deletePedido;
        deletePedido.setOnClickListener(new DeletePedidoClickListener(this, target));
        View save = Utils.findRequiredView(source, R.id.BT_PENDIENTE, "method 'onSaveClick'");
        this.saveView = save;
        save.setOnClickListener(new SaveClickListener(this, target));
        View exit = Utils.findRequiredView(source, R.id.Button02, "method 'onExitClick'");
        this.exitView = exit;
        exit.setOnClickListener(new ExitClickListener(this, target));
        View showPedidosAbiertos = Utils.findRequiredView(source, R.id.BT_recuperar, "method 'onShowPedidosAbiertosClick'");
        this.showPedidosAbiertosView = showPedidosAbiertos;
        showPedidosAbiertos.setOnClickListener(new ShowPedidosAbiertosClickListener(this, target));
        View proveedor = Utils.findRequiredView(source, R.id.BT_CLIENTES, "method 'onProveedorClick'");
        this.proveedorView = proveedor;
        proveedor.setOnClickListener(new ProveedorClickListener(this, target));
        View hidePedidosAbiertos = Utils.findRequiredView(source, R.id.BT_OCULTARPENDIENTES, "method 'onHidePedidosAbiertosClick'");
        this.hidePedidosAbiertosView = hidePedidosAbiertos;
        hidePedidosAbiertos.setOnClickListener(new HidePedidosAbiertosClickListener(this, target));
        View cambiarObservaciones = Utils.findRequiredView(source, R.id.Button_concepto, "method 'onCambiarObservacionesClick'");
        this.cambiarObservacionesView = cambiarObservaciones;
        cambiarObservaciones.setOnClickListener(new CambiarObservacionesClickListener(this, target));
        View openBuscarArticulos = Utils.findRequiredView(source, R.id.BT_BUSCAR, "method 'onOpenBuscarArticulosClick'");
        this.openBuscarArticulosView = openBuscarArticulos;
        openBuscarArticulos.setOnClickListener(new OpenBuscarArticulosClickListener(this, target));
    }

    /**
     * Releases everything bound in the constructor. A second call throws IllegalStateException.
     */
    @Override
    public void unbind() {
        PedidosActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target is cleared first, so the check above fails on any later call.
        this.target = null;
        // Nulling the activity's fields drops its references to these views. The listener-bearing
        // views are still held by this binding until their listeners are removed below.
        target.familiasGrid = null;
        target.articulosGrid = null;
        target.pedidosAbiertosList = null;
        target.lineasPedidoList = null;
        target.proveedorText = null;
        target.totalText = null;
        target.observacionesText = null;
        target.serieEdit = null;
        target.numeroEdit = null;
        target.pedidosAbiertosLayout = null;
        target.botoneraLayout = null;
        target.articulosFamiliasLayout = null;
        target.avanzarEstadoButton = null;
        target.buscarArticulosLayout = null;
        target.buscarArticulosEdit = null;
        target.almacenDestinoNombreText = null;
        target.almacenOrigenNombreText = null;
        target.almacenDestinoButton = null;
        target.almacenOrigenButton = null;
        target.verStockButton = null;
        target.stockCantidadText = null;
        target.stockArticuloText = null;
        target.stockLabelLayout = null;
        ((TextView) this.serieEditView).removeTextChangedListener(this.serieTextWatcher);
        this.serieTextWatcher = null;
        this.serieEditView = null;
        ((TextView) this.numeroEditView).removeTextChangedListener(this.numeroTextWatcher);
        this.numeroTextWatcher = null;
        this.numeroEditView = null;
        // The listener is cleared before the field, so the view stops calling back into the
        // activity and the binding stops referencing the view.
        this.avanzarEstadoView.setOnClickListener(null);
        this.avanzarEstadoView = null;
        ((TextView) this.buscarArticulosEditView).removeTextChangedListener(this.buscarArticulosTextWatcher);
        this.buscarArticulosTextWatcher = null;
        this.buscarArticulosEditView = null;
        this.almacenDestinoView.setOnClickListener(null);
        this.almacenDestinoView = null;
        this.almacenOrigenView.setOnClickListener(null);
        this.almacenOrigenView = null;
        this.verStockView.setOnClickListener(null);
        this.verStockView = null;
        this.deleteLineView.setOnClickListener(null);
        this.deleteLineView = null;
        this.deletePedidoView.setOnClickListener(null);
        this.deletePedidoView = null;
        this.saveView.setOnClickListener(null);
        this.saveView = null;
        this.exitView.setOnClickListener(null);
        this.exitView = null;
        this.showPedidosAbiertosView.setOnClickListener(null);
        this.showPedidosAbiertosView = null;
        this.proveedorView.setOnClickListener(null);
        this.proveedorView = null;
        this.hidePedidosAbiertosView.setOnClickListener(null);
        this.hidePedidosAbiertosView = null;
        this.cambiarObservacionesView.setOnClickListener(null);
        this.cambiarObservacionesView = null;
        this.openBuscarArticulosView.setOnClickListener(null);
        this.openBuscarArticulosView = null;
    }

    /** Hands every edit of a watched field to one handler of the activity. */
    abstract static class FieldWatcher implements TextWatcher {
        /**
         * The activity that receives the change callbacks, fixed at construction.
         */
        final PedidosActivity target;

        FieldWatcher(PedidosActivity target) {
            this.target = target;
        }

        /**
         * Subclass hook that calls the activity handler for the watched field.
         */
        abstract void changed();

        /**
         * Before-change events are ignored.
         */
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        /**
         * Runs changed for each text change, including changes made from code through setText,
         * because TextView reports those to its watchers as well.
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            changed();
        }

        /**
         * After-change events are ignored too, so the Editable is never inspected here.
         */
        @Override
        public void afterTextChanged(android.text.Editable s) {
        }
    }

    /**
     * Routes edits of the serie field to onSerieNumeroChanged.
     */
    static class SerieTextWatcher extends FieldWatcher {
        SerieTextWatcher(PedidosActivity_ViewBinding binding, PedidosActivity target) {
            super(target);
        }

        @Override
        void changed() {
            target.onSerieNumeroChanged();
        }
    }

    /**
     * Adds no behaviour of its own. Numero edits run SerieTextWatcher.changed, which makes the
     * same onSerieNumeroChanged call.
     */
    static class NumeroTextWatcher extends SerieTextWatcher {
        NumeroTextWatcher(PedidosActivity_ViewBinding binding, PedidosActivity target) {
            super(binding, target);
        }
    }

    /**
     * Routes search-box edits to onBuscarArticulosEditTextChange.
     */
    static class BuscarArticuloTextWatcher extends FieldWatcher {
        BuscarArticuloTextWatcher(PedidosActivity_ViewBinding binding, PedidosActivity target) {
            super(target);
        }

        @Override
        void changed() {
            target.onBuscarArticulosEditTextChange();
        }
    }
}
