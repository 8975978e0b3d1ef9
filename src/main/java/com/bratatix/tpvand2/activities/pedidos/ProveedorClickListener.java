/*
 * Debounced click handler that calls PedidosActivity.onProveedorClick when its view is tapped. The
 * binding passed in is stored but not used.
 */
package com.bratatix.tpvand2.activities.pedidos;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class ProveedorClickListener extends DebouncingOnClickListener
{
    final PedidosActivity_ViewBinding binding;
    final PedidosActivity activity;

    ProveedorClickListener(PedidosActivity_ViewBinding binding, PedidosActivity activity)
    {
        super();
        this.binding = binding;
        this.activity = activity;
    }

    @Override
    public void doClick(View view)
    {
        activity.onProveedorClick();
    }
}
