/*
 * Supplies open-order rows to a list. getView inflates layout_list_pedidos_abiertos_line only when
 * no recycled view is offered, keeps a ViewHolder in the view's tag, and rebinds it to the Pedido
 * at each position. The holder reaches back through its adapter for the shared date format, the
 * warehouse list and the selection callback.
 */
package com.bratatix.tpvand2.activities.pedidos;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import adapters.PedidoCallback;

import com.bratatix.loomis.R;

import java.util.List;

import org.apache.commons.lang3.time.FastDateFormat;

import app.model.Pedido;
import app.model.Warehouse;

class PedidosAbiertosAdapter extends BaseAdapter
{
    /**
     * Static and package-visible, so every row holder formats dates with one shared instance.
     * FastDateFormat can be shared safely across threads.
     */
    static final FastDateFormat dateFormat = FastDateFormat.getInstance("dd/MM/yyyy HH:mm:ss");

    /**
     * May be null; PedidoAbiertoClickListener checks for null before calling it.
     */
    final PedidoCallback listener;
    /**
     * Passed through to the row holder; the adapter's own methods never read it.
     */
    final List<Warehouse> almacenes;
    private final List<Pedido> items;
    private final Activity activity;

    public PedidosAbiertosAdapter(Activity activity,
                                  List<Pedido> items,
                                  List<Warehouse> almacenes,
                                  PedidoCallback listener)
    {
        super();
        this.activity = activity;
        this.items = items;
        this.almacenes = almacenes;
        this.listener = listener;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent)
    {
        final Pedido pedido = getItem(position);

        PedidosActivity_PedidosAbiertosAdapter$ViewHolder holder;
        if (view == null)
        {
            view = LayoutInflater.from(activity)
                                 .inflate(R.layout.layout_list_pedidos_abiertos_line, parent, false);

            holder = new PedidosActivity_PedidosAbiertosAdapter$ViewHolder(this, view);
            view.setTag(holder);
        }
        else
        {
            // A recycled row already holds its ViewHolder, so only bindPedido runs again.
            holder = (PedidosActivity_PedidosAbiertosAdapter$ViewHolder) view.getTag();
        }

        holder.bindPedido(pedido);

        return view;
    }

    @Override
    public Pedido getItem(int i)
    {
        return items.get(i);
    }

    @Override
    public int getCount()
    {
        return items.size();
    }

    @Override
    public long getItemId(int i)
    {
        // The row id is the Pedido's id, not its position in the list.
        return getItem(i).getId();
    }
}
