package com.bratatix.tpvand2;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/** Click on the config button for disconnecting the web reports (bound by config_ViewBinding). */
class InfWebDesconectarClickListener extends DebouncingOnClickListener {
    final config_ViewBinding binding;
    final config target;

    InfWebDesconectarClickListener(config_ViewBinding binding, config target) {
        this.binding = binding;
        this.target = target;
    }

    @Override
    public void doClick(View v) {
        target.onInfWebDesconectarClick();
    }
}
