/*
 * Holds one row of the open-orders list. The constructor binds the row's text views from its root
 * view. bindPedido then fills those views from an order, looks up the origin and destination
 * warehouse names in the adapter's almacenes list, and installs a click listener tied to that
 * order.
 */
package com.bratatix.tpvand2.activities.pedidos;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bratatix.loomis.R;

import java.util.Locale;

import app.model.Pedido;
import app.model.Warehouse;

public class PedidosActivity_PedidosAbiertosAdapter$ViewHolder {
    @BindView(R.id.almacenDestinoText)
    TextView almacenDestinoText;
    @BindView(R.id.almacenOrigenText)
    TextView almacenOrigenText;
    final PedidosAbiertosAdapter adapter;
    @BindView(R.id.fechaText)
    TextView fechaText;
    View itemView;
    @BindView(R.id.observacionesText)
    TextView observacionesText;
    /**
     * The order most recently bound; each bindPedido call replaces it.
     */
    Pedido pedido;
    @BindView(R.id.serieNumeroText)
    TextView serieNumeroText;
    @BindView(R.id.importeText)
    TextView totalText;

    public PedidosActivity_PedidosAbiertosAdapter$ViewHolder(PedidosAbiertosAdapter adapter, View root) {
        this.adapter = adapter;
        this.itemView = root;
        ButterKnife.bind(this, root);
    }

    public void bindPedido(Pedido pedido) {
        this.pedido = pedido;
        Warehouse origen = null;
        Warehouse destino = null;
        // Resolve origin and destination warehouses by id
        for(Warehouse almacen : adapter.almacenes) {
            // The scan does not stop at a match, so if two warehouses share an id the last one
            // wins. With no match the variable stays null and the label below shows empty text.
            if(almacen.getId() == pedido.getAlmacenOrigen()) {
                origen = almacen;
            }
            if(almacen.getId() == pedido.getAlmacen()) {
                destino = almacen;
            }
        }
        // For example, serie "A" and number 12 give "A/12".
        this.serieNumeroText.setText(String.format("%s/%s", new Object[]{pedido.getSerie(), pedido.getNPedido()}));
        this.observacionesText.setText(pedido.getObserva());
        this.almacenOrigenText.setText(origen != null ? origen.getName() : "");
        this.almacenDestinoText.setText(destino != null ? destino.getName() : "");
        this.fechaText.setText(PedidosAbiertosAdapter.dateFormat.format(pedido.getFechaFac()));
        // Shows two decimals in the device locale, so 12.5 appears as 12.50, or as 12,50 where the
        // locale uses a decimal comma.
        this.totalText.setText(String.format(Locale.getDefault(), "%.2f", new Object[]{Double.valueOf(pedido.getTotal())}));
        // A new listener is created on each bind and replaces any listener from an earlier order
        // when the row view is reused.
        this.itemView.setOnClickListener(new PedidoAbiertoClickListener(this, pedido));
    }
}
