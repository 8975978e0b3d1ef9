/*
 * Debounced click handler whose doClick calls the activity's onShowAlbaranesAbiertosClick; clicks
 * arriving before the previous one is dispatched are dropped by the ButterKnife base class.
 */
package com.bratatix.tpvand2.activities.traspasos_almacenes;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class ShowAbiertosClickListener extends DebouncingOnClickListener {

    final TraspasosAlmacenesActivity_ViewBinding binding;
    final TraspasosAlmacenesActivity activity;

    ShowAbiertosClickListener(final TraspasosAlmacenesActivity_ViewBinding binding, final TraspasosAlmacenesActivity activity) {
        this.binding = binding;
        this.activity = activity;
    }

    @Override
    public void doClick(final View v) {
        this.activity.onShowAlbaranesAbiertosClick();
    }
}
