/*
 * Debounced click handler that calls PedidosActivity.onShowPedidosAbiertosClick to show the
 * open-order list. The stored binding is not needed for the call.
 */
package com.bratatix.tpvand2.activities.pedidos;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class ShowPedidosAbiertosClickListener extends DebouncingOnClickListener
{
    final PedidosActivity_ViewBinding binding;
    final PedidosActivity activity;

    ShowPedidosAbiertosClickListener(PedidosActivity_ViewBinding binding, PedidosActivity pedidosActivity)
    {
        super();
        this.binding = binding;
        this.activity = pedidosActivity;
    }

    @Override
    public void doClick(View view)
    {
        activity.onShowPedidosAbiertosClick();
    }
}
