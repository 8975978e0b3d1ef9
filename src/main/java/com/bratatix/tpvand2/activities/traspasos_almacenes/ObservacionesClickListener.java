/*
 * Debounced click handler for the observations button: repeated clicks in quick succession are
 * ignored by the base class, and an accepted one calls the activity's onCambiarObservacionesClick.
 */
package com.bratatix.tpvand2.activities.traspasos_almacenes;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class ObservacionesClickListener extends DebouncingOnClickListener {

    final TraspasosAlmacenesActivity_ViewBinding binding;
    final TraspasosAlmacenesActivity activity;

    ObservacionesClickListener(final TraspasosAlmacenesActivity_ViewBinding binding, final TraspasosAlmacenesActivity activity) {
        this.binding = binding;
        this.activity = activity;
    }

    @Override
    public void doClick(final View v) {
        this.activity.onCambiarObservacionesClick();
    }
}
