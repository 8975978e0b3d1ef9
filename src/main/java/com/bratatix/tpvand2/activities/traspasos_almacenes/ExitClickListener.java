/*
 * Handles the exit button: DebouncingOnClickListener filters out a repeated click fired in quick
 * succession, and each accepted click calls the activity's onExitClick.
 */
package com.bratatix.tpvand2.activities.traspasos_almacenes;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class ExitClickListener extends DebouncingOnClickListener {

    final TraspasosAlmacenesActivity_ViewBinding binding;
    final TraspasosAlmacenesActivity activity;

    ExitClickListener(final TraspasosAlmacenesActivity_ViewBinding binding, final TraspasosAlmacenesActivity activity) {
        this.binding = binding;
        this.activity = activity;
    }

    @Override
    public void doClick(final View v) {
        this.activity.onExitClick();
    }
}
