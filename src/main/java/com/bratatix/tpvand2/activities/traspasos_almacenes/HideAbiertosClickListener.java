/*
 * Debounced click handler whose doClick calls the activity's onHideAlbaranesAbiertosClick; the
 * ButterKnife base class ignores clicks until the current one has been dispatched, so a double tap
 * runs it once.
 */
package com.bratatix.tpvand2.activities.traspasos_almacenes;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class HideAbiertosClickListener extends DebouncingOnClickListener {

    final TraspasosAlmacenesActivity_ViewBinding binding;
    final TraspasosAlmacenesActivity activity;

    HideAbiertosClickListener(final TraspasosAlmacenesActivity_ViewBinding binding, final TraspasosAlmacenesActivity activity) {
        this.binding = binding;
        this.activity = activity;
    }

    @Override
    public void doClick(final View v) {
        this.activity.onHideAlbaranesAbiertosClick();
    }
}
