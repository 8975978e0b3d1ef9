package com.bratatix.tpvand2;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/** Click on the config button for the sync status screen (bound by config_ViewBinding). */
class PantallaSincClickListener extends DebouncingOnClickListener {
    final config_ViewBinding binding;
    final config target;

    PantallaSincClickListener(config_ViewBinding binding, config target) {
        this.binding = binding;
        this.target = target;
    }

    @Override
    public void doClick(View v) {
        target.pantallaSinc();
    }
}
