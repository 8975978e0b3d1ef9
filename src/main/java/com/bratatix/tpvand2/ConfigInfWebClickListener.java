/*
 * Click handler built on Butter Knife's debouncing listener. A burst of rapid taps produces a
 * single doClick, which forwards to the target config screen's web information handler.
 */
package com.bratatix.tpvand2;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class ConfigInfWebClickListener extends DebouncingOnClickListener
{
    final config_ViewBinding binding;
    final config target;
    
    @Override
    public void doClick(final View view) {
        // Runs only after the debounce check in the base class has accepted the tap.
        this.target.onInfWebConfigClick();
    }
    
    ConfigInfWebClickListener(final config_ViewBinding binding, final config target) {
        this.binding = binding;
        this.target = target;
    }
}
