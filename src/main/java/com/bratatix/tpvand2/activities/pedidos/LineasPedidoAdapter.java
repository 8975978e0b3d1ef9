/*
 * Supplies order-line rows to a list. getView inflates layout_list_lineas_pedido_line only when no
 * recycled view is offered, keeps a ViewHolder in the view's tag, and rebinds that holder to the
 * SalesLine at each position. The items list and both line sets are the caller's own objects, so
 * later changes to them appear once the adapter is notified.
 */
package com.bratatix.tpvand2.activities.pedidos;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import adapters.LineaCallback;

import com.bratatix.loomis.R;

import java.util.List;
import java.util.Set;

import app.model.SalesLine;

class LineasPedidoAdapter extends BaseAdapter
{
    /**
     * Package-visible so the row holder can read which lines are selected and which have changed.
     * The caller owns both sets.
     */
    final Set<SalesLine> selectedLines;
    final Set<SalesLine> changedLines;
    final LineaCallback listener;
    private final List<SalesLine> items;
    private final Activity activity;

    public LineasPedidoAdapter(Activity activity,
                               List<SalesLine> items,
                               Set<SalesLine> selectedLines,
                               Set<SalesLine> changedLines,
                               LineaCallback listener)
    {
        super();
        this.activity = activity;
        this.items = items;
        this.selectedLines = selectedLines;
        this.changedLines = changedLines;
        this.listener = listener;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent)
    {
        final SalesLine salesLine = getItem(position);

        PedidosActivity_LineasPedidoAdapter$ViewHolder holder;
        // A recycled row already carries its holder in its tag, so for that row only the bind step
        // runs again.
        if (view == null)
        {
            view = LayoutInflater.from(activity)
                                 .inflate(R.layout.layout_list_lineas_pedido_line, parent, false);

            holder = new PedidosActivity_LineasPedidoAdapter$ViewHolder(this, view);
            view.setTag(holder);
        }
        else
        {
            holder = (PedidosActivity_LineasPedidoAdapter$ViewHolder) view.getTag();
        }

        holder.bindLinea(salesLine);

        return view;
    }

    @Override
    public SalesLine getItem(int i)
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
        // The row id is the line's number, so two lines with the same number also share an id.
        return getItem(i).getNumber();
    }
}
