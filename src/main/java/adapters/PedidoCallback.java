package adapters;

import app.model.Pedido;

/** Hears the order picked in the open orders list. */
public interface PedidoCallback {
    void onSelected(Pedido pedido);
}
