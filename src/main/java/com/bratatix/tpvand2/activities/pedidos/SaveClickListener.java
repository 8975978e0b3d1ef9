/*
 * Debounced click handler that saves through PedidosActivity.onSaveClick. It keeps the binding
 * only as a field.
 */
package com.bratatix.tpvand2.activities.pedidos;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class SaveClickListener extends DebouncingOnClickListener
{
    final PedidosActivity_ViewBinding binding;
    final PedidosActivity activity;

    SaveClickListener(PedidosActivity_ViewBinding binding, PedidosActivity pedidosActivity)
    {
        this.binding = binding;
        this.activity = pedidosActivity;
    }

    @Override
    public void doClick(View view)
    {
        activity.onSaveClick();
    }
}
