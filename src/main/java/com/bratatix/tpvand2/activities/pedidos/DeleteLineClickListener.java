package com.bratatix.tpvand2.activities.pedidos;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Turns a click on the delete-line button into onDeleteLineClick. The debouncing base class runs
 * doClick only for the first of the clicks that arrive before its re-enable post executes.
 */
class DeleteLineClickListener extends DebouncingOnClickListener {
    final PedidosActivity activity;
    final PedidosActivity_ViewBinding binding;

    DeleteLineClickListener(PedidosActivity_ViewBinding binding, PedidosActivity target) {
        this.binding = binding;
        this.activity = target;
    }

    @Override
    public void doClick(View view) {
        this.activity.onDeleteLineClick();
    }
}
