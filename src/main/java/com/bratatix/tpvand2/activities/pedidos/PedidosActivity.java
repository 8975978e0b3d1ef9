package com.bratatix.tpvand2.activities.pedidos;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import adapters.ArticulosAdapter;
import adapters.FamiliasAdapter;
import app.migration.StockManager;
import app.model.Familia;
import app.model.Article;
import app.model.Pedido;
import app.model.SalesLine;
import app.model.Warehouse;
import app.util.ParseUtils2;

import butterknife.ButterKnife;

import com.bratatix.loomis.R;
import com.bratatix.tpvand2.AppUtils;
import com.bratatix.tpvand2.TextInputDialog;
import com.bratatix.tpvand2.activities.ListAlmacenActivity;
import com.bratatix.tpvand2.fragments.AddArticuloUmFragment;
import com.bratatix.tpvand2.pendientes;
import com.bratatix.tpvand2.proveedores;

import enums.ActivityMode;

import java.sql.SQLException;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Orders to suppliers (y1011997/y2011997): origin and destination warehouse, supplier, lines
 * picked from the families grid, the open orders, and advancing an order's state. The state lives
 * in controller; refreshViews copies it into the widgets.
 */
public class PedidosActivity extends FragmentActivity {
    PedidosController controller;
    boolean refreshing = false;
    boolean stockVisible = false;
    /** Action waiting for the answer to "save the changes?" (onBooleanResult). */
    private Runnable pendingAction;
    private final Set<SalesLine> selectedLines = new HashSet<>();

    GridView familiasGrid;
    GridView articulosGrid;
    ListView pedidosAbiertosList;
    ListView lineasPedidoList;
    TextView proveedorText;
    TextView totalText;
    TextView observacionesText;
    EditText serieEdit;
    EditText numeroEdit;
    LinearLayout pedidosAbiertosLayout;
    LinearLayout botoneraLayout;
    LinearLayout articulosFamiliasLayout;
    Button avanzarEstadoButton;
    LinearLayout buscarArticulosLayout;
    EditText buscarArticulosEdit;
    TextView almacenDestinoNombreText;
    TextView almacenOrigenNombreText;
    Button almacenDestinoButton;
    Button almacenOrigenButton;
    Button verStockButton;
    TextView stockCantidadText;
    TextView stockArticuloText;
    LinearLayout stockLabelLayout;

    public static void start(Context context) {
        context.startActivity(new Intent(context, PedidosActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_pedidos);
        controller = new PedidosController(this);
        ButterKnife.bind(this);
        familiasGrid.setAdapter(new FamiliasAdapter(this, controller.familias, new FamiliaSelectionListener(this)));
        articulosGrid.setAdapter(new ArticulosAdapter(this, controller.articulos, new ArticuloSelectionListener(this)));
        pedidosAbiertosList.setAdapter(new PedidosAbiertosAdapter(this, controller.pedidosAbiertos, controller.almacenes, new PedidoCallback(this)));
        lineasPedidoList.setAdapter(new LineasPedidoAdapter(this, controller.lineas, selectedLines, controller.changedLines, new LineaSelectionListener(this)));
        pedidosAbiertosLayout.setVisibility(View.GONE);
        buscarArticulosLayout.setVisibility(View.GONE);
        stockLabelLayout.setVisibility(View.INVISIBLE);
        try {
            controller.init();
        } catch (SQLException e) {
            handleError("PA-OC-1", e);
        }
    }

    final void refreshViews(boolean clearSelection) {
        if (familiasGrid == null) return;
        refreshing = true;
        try {
            if (clearSelection) selectedLines.clear();
            ((BaseAdapter) familiasGrid.getAdapter()).notifyDataSetChanged();
            ((BaseAdapter) articulosGrid.getAdapter()).notifyDataSetChanged();
            ((BaseAdapter) pedidosAbiertosList.getAdapter()).notifyDataSetChanged();
            ((BaseAdapter) lineasPedidoList.getAdapter()).notifyDataSetChanged();
            Pedido pedido = controller.pedido;
            proveedorText.setText(pedido.getProveedor() == null ? "" : pedido.getProveedor());
            totalText.setText(String.format(Locale.getDefault(), "%.2f", pedido.getTotal()));
            String observaciones = pedido.getObserva() == null ? "" : pedido.getObserva();
            observacionesText.setText(controller.changed ? "*" + observaciones : observaciones);
            if (!serieEdit.getText().toString().equals(pedido.getSerie() == null ? "" : pedido.getSerie()))
                serieEdit.setText(pedido.getSerie());
            String numero = pedido.getNPedido() == null ? "" : pedido.getNPedido().toString();
            if (!numeroEdit.getText().toString().equals(numero)) numeroEdit.setText(numero);
            Warehouse destino = controller.almacen(pedido.getAlmacen());
            Warehouse origen = controller.almacen(pedido.getAlmacenOrigen());
            almacenDestinoNombreText.setText(destino == null ? "" : destino.getName());
            almacenOrigenNombreText.setText(origen == null ? "" : origen.getName());
        } finally {
            refreshing = false;
        }
    }

    final void handleError(String code, Exception e) {
        AppUtils.reportError("ERROR", "ERROR (" + code + "): " + e.toString());
        AppUtils.logException(code, e);
    }

    /** Runs the action at once, or after asking whether to save the changed order. */
    private void confirmDiscardChanges(Runnable action) {
        if (!controller.changed) {
            action.run();
            return;
        }
        pendingAction = action;
        final BooleanListener answer = new BooleanListener(this);
        new AlertDialog.Builder(this).setMessage("Ha modificado un pedido, ¿desea guardar los cambios?")
                .setPositiveButton("SI", (d, w) -> answer.onResult(true))
                .setNegativeButton("NO", (d, w) -> answer.onResult(false)).show();
    }

    final void onBooleanResult(boolean value) {
        Runnable action = pendingAction;
        pendingAction = null;
        if (value) new SavePedidoRunnable(this, controller.pedido).run();
        if (action != null) action.run();
    }

    final void onFamiliaSelected(Familia familia) {
        try {
            controller.openFamilia(familia);
        } catch (SQLException e) {
            handleError("PA-OFS-1", e);
        }
    }

    final void onArticuloSelected(Article articulo) {
        if (stockVisible) {
            try {
                double stock = StockManager.getStockQuantity(pendientes.getIdPuntoVenta(), controller.pedido.getAlmacen(), articulo.getId(), -1, -1);
                stockLabelLayout.setVisibility(View.VISIBLE);
                stockArticuloText.setText(articulo.getDescription());
                stockCantidadText.setText(String.format(Locale.getDefault(), "%.2f", stock));
            } catch (SQLException e) {
                handleError("PA-OAS-1", e);
            }
            return;
        }
        AddArticuloUmFragment df = AddArticuloUmFragment.newInstance(articulo, new ArticuloUpdateCallback(this));
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(df, AddArticuloUmFragment.class.getName());
        transaction.commit();
    }

    final void onPedidoSelected(final Pedido pedido) {
        showPedidosAbiertos(false);
        confirmDiscardChanges(new RunnableWrapper(this, () -> {
            try {
                controller.openPedido(pedido);
            } catch (SQLException e) {
                handleError("PA-OPS-1", e);
            }
        }));
    }

    final void onLineaSelected(SalesLine linea) {
        onLineaChecked(linea, !selectedLines.contains(linea));
        ((BaseAdapter) lineasPedidoList.getAdapter()).notifyDataSetChanged();
    }

    final void onLineaChecked(SalesLine linea, boolean checked) {
        if (checked) selectedLines.add(linea);
        else selectedLines.remove(linea);
    }

    private void showPedidosAbiertos(boolean show) {
        pedidosAbiertosLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        articulosFamiliasLayout.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    void onAvanzarEstadoPedidoClick() {
        try {
            controller.avanzarEstado();
        } catch (SQLException e) {
            handleError("PA-OAEP-1", e);
        }
    }

    void onBuscarArticulosEditTextChange() {
        if (refreshing || buscarArticulosLayout.getVisibility() != View.VISIBLE) return;
        controller.search(buscarArticulosEdit.getText().toString());
    }

    void onSerieNumeroChanged() {
        if (refreshing) return;
        controller.pedido.setSerie(serieEdit.getText().toString());
        controller.pedido.setNPedido(ParseUtils2.parseIntOrNull(numeroEdit.getText().toString()));
        controller.changed = true;
    }

    void onAlmacenDestinoChangeButtonClick() {
        startActivityForResult(new Intent(this, ListAlmacenActivity.class).putExtra("modo", ActivityMode.MODO_SELECCIONAR.name()), 1001);
    }

    void onAlmacenOrigenChangeButtonClick() {
        startActivityForResult(new Intent(this, ListAlmacenActivity.class).putExtra("modo", ActivityMode.MODO_SELECCIONAR.name()), 1002);
    }

    void onVerStockButtonClick() {
        stockVisible = !stockVisible;
        verStockButton.setTextColor(stockVisible ? Color.RED : Color.BLACK);
        stockLabelLayout.setVisibility(View.INVISIBLE);
    }

    void onDeleteLineClick() {
        if (selectedLines.isEmpty()) return;
        try {
            controller.deleteLines(new HashSet<>(selectedLines));
        } catch (SQLException e) {
            handleError("PA-ODLC-1", e);
        }
    }

    void onDeletePedidoClick() {
        new AlertDialog.Builder(this).setMessage("¿Esta seguro que desea borrar el pedido?")
                .setPositiveButton("SI", (d, w) -> {
                    try {
                        controller.deletePedido();
                    } catch (SQLException e) {
                        handleError("PA-ODPC-2", e);
                    }
                })
                .setNegativeButton("NO", null).show();
    }

    void onSaveClick() {
        new SavePedidoRunnable(this, controller.pedido).run();
    }

    void onExitClick() {
        confirmDiscardChanges(new FinishRunnable(this));
    }

    void onShowPedidosAbiertosClick() {
        showPedidosAbiertos(true);
        new LoadPedidosRunnable(this).run();
    }

    void onHidePedidosAbiertosClick() {
        showPedidosAbiertos(false);
    }

    void onProveedorClick() {
        startActivityForResult(new Intent(this, proveedores.class).putExtra("buscando", "S"), 1000);
    }

    void onCambiarObservacionesClick() {
        new TextInputDialog(this, controller.pedido.getObserva(), 1, (text, requestCode) -> controller.setObserva(text)).show();
    }

    /** Shows the search row, and asks for the text to search at once. */
    void onOpenBuscarArticulosClick() {
        buscarArticulosLayout.setVisibility(View.VISIBLE);
        new TextInputDialog(this, buscarArticulosEdit.getText().toString(), 2, new SearchTextListener(this)).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null || resultCode != RESULT_OK) return;
        try {
            if (requestCode == 1000) {
                Integer id = ParseUtils2.parseIntOrNull(data.getStringExtra("result"));
                if (id != null) controller.setProveedor(id, data.getStringExtra("nombre"));
            } else if (requestCode == 1001 || requestCode == 1002) {
                int id = data.getIntExtra("id", 0);
                if (id > 0) controller.setAlmacen(Warehouse.requireById(id), requestCode == 1002);
            }
        } catch (SQLException e) {
            handleError("PA-OAR-1", e);
        }
    }
}
