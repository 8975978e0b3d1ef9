/*
 * Debounced click handler whose only action is to call PedidosActivity.onExitClick. The binding
 * reference is kept but never read here.
 */
package com.bratatix.tpvand2.activities.pedidos;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class ExitClickListener extends DebouncingOnClickListener
{
    final PedidosActivity_ViewBinding binding;
    final PedidosActivity activity;

    ExitClickListener(PedidosActivity_ViewBinding binding, PedidosActivity pedidosActivity)
    {
        super();
        this.binding = binding;
        this.activity = pedidosActivity;
    }

    @Override
    public void doClick(View view)
    {
        activity.onExitClick();
    }
}
