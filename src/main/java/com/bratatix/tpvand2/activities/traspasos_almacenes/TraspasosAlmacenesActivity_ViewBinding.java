package com.bratatix.tpvand2.activities.traspasos_almacenes;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bratatix.loomis.R;

/**
 * Looks up the transfer screen's views, wires its buttons to the activity's handlers (debounced)
 * and the search and number fields to their text-change handlers.
 */
public class TraspasosAlmacenesActivity_ViewBinding implements Unbinder {
    private TraspasosAlmacenesActivity target;
    private final List<View> clickViews = new ArrayList<>();
    private final List<TextView> textViews = new ArrayList<>();
    private final List<TextWatcher> watchers = new ArrayList<>();

    public TraspasosAlmacenesActivity_ViewBinding(final TraspasosAlmacenesActivity target, View source) {
        this.target = target;
        target.nombreEdit = Utils.findRequiredViewAsType(source, R.id.ET_N_FACTURA, "field 'nombreEdit'", EditText.class);
        target.fechaEdit = Utils.findRequiredViewAsType(source, R.id.ET_FECHA_FAC, "field 'fechaEdit'", EditText.class);
        target.almacenDestinoNombreText = Utils.findRequiredViewAsType(source, R.id.TextView02, "field 'almacenDestinoNombreText'", TextView.class);
        target.almacenDestinoButton = Utils.findRequiredViewAsType(source, R.id.BT_ALMACEN, "field 'almacenDestinoButton'", Button.class);
        target.almacenOrigenNombreText = Utils.findRequiredViewAsType(source, R.id.TextView02o, "field 'almacenOrigenNombreText'", TextView.class);
        target.almacenOrigenButton = Utils.findRequiredViewAsType(source, R.id.BT_ALMACEN_ORIGEN, "field 'almacenOrigenButton'", Button.class);
        target.proveedorText = Utils.findRequiredViewAsType(source, R.id.TV_NOM_CLIENTE, "field 'proveedorText'", TextView.class);
        target.totalText = Utils.findRequiredViewAsType(source, R.id.TV_TOTAL, "field 'totalText'", TextView.class);
        target.observacionesText = Utils.findRequiredViewAsType(source, R.id.TV_NOMBRECUENTA, "field 'observacionesText'", TextView.class);
        target.articulosFamiliasLayout = Utils.findRequiredViewAsType(source, R.id.Linearfamartbot, "field 'articulosFamiliasLayout'", LinearLayout.class);
        target.articulosGrid = Utils.findRequiredViewAsType(source, R.id.LinearLay_art, "field 'articulosGrid'", GridView.class);
        target.familiasGrid = Utils.findRequiredViewAsType(source, R.id.LinearLay_fam, "field 'familiasGrid'", GridView.class);
        target.albaranesAbiertosList = Utils.findRequiredViewAsType(source, R.id.list_cuentas, "field 'albaranesAbiertosList'", ListView.class);
        target.albaranesAbiertosLayout = Utils.findRequiredViewAsType(source, R.id.LL_PENDIENTES, "field 'albaranesAbiertosLayout'", LinearLayout.class);
        target.lineasAlbaranList = Utils.findRequiredViewAsType(source, R.id.list_cuenta, "field 'lineasAlbaranList'", ListView.class);
        target.botoneraLayout = Utils.findRequiredViewAsType(source, R.id.LinearLayout222, "field 'botoneraLayout'", LinearLayout.class);
        target.buscarArticulosLayout = Utils.findRequiredViewAsType(source, R.id.LY_BUSCAR_ARTICULOS, "field 'buscarArticulosLayout'", LinearLayout.class);
        target.buscarArticulosEdit = Utils.findRequiredViewAsType(source, R.id.et_buscar_articulos, "field 'buscarArticulosEdit'", EditText.class);
        target.stockLabelLayout = Utils.findRequiredViewAsType(source, R.id.stockLabelLayout, "field 'stockLabelLayout'", LinearLayout.class);
        target.stockArticuloText = Utils.findRequiredViewAsType(source, R.id.stockArticuloText, "field 'stockArticuloText'", TextView.class);
        target.stockCantidadText = Utils.findRequiredViewAsType(source, R.id.stockCantidadText, "field 'stockCantidadText'", TextView.class);
        target.verStockButton = Utils.findRequiredViewAsType(source, R.id.Button_comensales, "field 'verStockButton'", Button.class);
        target.finalizarButton = Utils.findRequiredViewAsType(source, R.id.Button_ticket, "field 'finalizarButton'", Button.class);
        click(Utils.findRequiredView(source, R.id.ITEM_EXIT, "method 'onExitClick'"), new ExitClickListener(this, target));
        click(Utils.findRequiredView(source, R.id.TV_TOTAL, "method 'onFinalizarClick'"), new FinalizarClickListener(this, target));
        click(Utils.findRequiredView(source, R.id.TXT_LIN_EMPRESA_PIE, "method 'onSaveClick'"), new SaveClickListener(this, target));
        click(Utils.findRequiredView(source, R.id.ITEM_DELETE, "method 'onDeleteAlbaranClick'"), new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onDeleteAlbaranClick();
            }
        });
        click(Utils.findRequiredView(source, R.id.ITEM_SHOW_PENDING, "method 'onShowAlbaranesAbiertosClick'"), new ShowAbiertosClickListener(this, target));
        click(Utils.findRequiredView(source, R.id.MI_SHOW_ADD_ARTICULO, "method 'onOpenBuscarArticulosClick'"), new BuscarArticulosClickListener(this, target));
        click(Utils.findRequiredView(source, R.id.BT_ADD_NOTA, "method 'onCambiarObservacionesClick'"), new ObservacionesClickListener(this, target));
        click(Utils.findRequiredView(source, R.id.Button_comensales, "method 'onVerStockButtonClick'"), new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onVerStockButtonClick();
            }
        });
        click(Utils.findRequiredView(source, R.id.TV_EDAD, "method 'onProveedorClick'"), new ProveedorClickListener(this, target));
        click(Utils.findRequiredView(source, R.id.BT_ALMACEN, "method 'onAlmacenDestinoChangeButtonClick'"), new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onAlmacenDestinoChangeButtonClick();
            }
        });
        click(Utils.findRequiredView(source, R.id.BT_ALMACEN_ORIGEN, "method 'onAlmacenOrigenChangeButtonClick'"), new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onAlmacenOrigenChangeButtonClick();
            }
        });
        click(Utils.findRequiredView(source, R.id.ITEM_DELETE_BUTTON, "method 'onDeleteLineClick'"), new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onDeleteLineClick();
            }
        });
        click(Utils.findRequiredView(source, R.id.BACK_CATEGORY_BUTTON, "method 'onHideAlbaranesAbiertosClick'"), new HideAbiertosClickListener(this, target));
        watch(Utils.findRequiredViewAsType(source, R.id.et_buscar_articulos, "method 'onBuscarArticulosEditTextChange'", TextView.class), target::onBuscarArticulosEditTextChange);
        watch(Utils.findRequiredViewAsType(source, R.id.ET_N_FACTURA, "method 'onSerieNumeroChanged'", TextView.class), target::onSerieNumeroChanged);
    }

    private void click(View view, View.OnClickListener listener) {
        view.setOnClickListener(listener);
        clickViews.add(view);
    }

    private void watch(TextView view, Runnable onChange) {
        TextWatcher watcher = new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                onChange.run();
            }

            @Override public void afterTextChanged(Editable s) {}
        };
        view.addTextChangedListener(watcher);
        textViews.add(view);
        watchers.add(watcher);
    }

    @Override
    public void unbind() {
        TraspasosAlmacenesActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.nombreEdit = null;
        target.fechaEdit = null;
        target.almacenDestinoNombreText = null;
        target.almacenDestinoButton = null;
        target.almacenOrigenNombreText = null;
        target.almacenOrigenButton = null;
        target.proveedorText = null;
        target.totalText = null;
        target.observacionesText = null;
        target.articulosFamiliasLayout = null;
        target.articulosGrid = null;
        target.familiasGrid = null;
        target.albaranesAbiertosList = null;
        target.albaranesAbiertosLayout = null;
        target.lineasAlbaranList = null;
        target.botoneraLayout = null;
        target.buscarArticulosLayout = null;
        target.buscarArticulosEdit = null;
        target.stockLabelLayout = null;
        target.stockArticuloText = null;
        target.stockCantidadText = null;
        target.verStockButton = null;
        target.finalizarButton = null;
        for (View view : clickViews) view.setOnClickListener(null);
        clickViews.clear();
        for (int i = 0; i < textViews.size(); i++) textViews.get(i).removeTextChangedListener(watchers.get(i));
        textViews.clear();
        watchers.clear();
    }
}
