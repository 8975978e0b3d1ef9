/*
 * Debounced click handler for the article search button: the ButterKnife base class ignores
 * further clicks until the current one has been dispatched, then doClick calls the activity's
 * onOpenBuscarArticulosClick.
 */
package com.bratatix.tpvand2.activities.traspasos_almacenes;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class BuscarArticulosClickListener extends DebouncingOnClickListener {

    final TraspasosAlmacenesActivity_ViewBinding binding;
    final TraspasosAlmacenesActivity activity;

    BuscarArticulosClickListener(final TraspasosAlmacenesActivity_ViewBinding binding, final TraspasosAlmacenesActivity activity) {
        this.binding = binding;
        this.activity = activity;
    }

    @Override
    public void doClick(final View v) {
        this.activity.onOpenBuscarArticulosClick();
    }
}
