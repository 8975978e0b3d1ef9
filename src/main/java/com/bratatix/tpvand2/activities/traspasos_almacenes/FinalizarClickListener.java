/*
 * Handles the finalize button; the debouncing base class lets only one of several rapid clicks
 * through, and doClick then delegates to the activity's onFinalizarClick handler.
 */
package com.bratatix.tpvand2.activities.traspasos_almacenes;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class FinalizarClickListener extends DebouncingOnClickListener {

    final TraspasosAlmacenesActivity_ViewBinding binding;
    final TraspasosAlmacenesActivity activity;

    FinalizarClickListener(final TraspasosAlmacenesActivity_ViewBinding binding, final TraspasosAlmacenesActivity activity) {
        this.binding = binding;
        this.activity = activity;
    }

    @Override
    public void doClick(final View v) {
        this.activity.onFinalizarClick();
    }
}
