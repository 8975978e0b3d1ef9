/*
 * Butter Knife click binding that forwards the click to the owner's
 * onCombinadosAsignarFamiliaClick. DebouncingOnClickListener ignores further clicks until the
 * current one has been handled on the next frame.
 */
package com.bratatix.tpvand2;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class CombinacionAsignarFamiliaClickListener extends DebouncingOnClickListener {
    final grupo_combinacion_ViewBinding binding;
    final grupo_combinacion owner;

    CombinacionAsignarFamiliaClickListener(grupo_combinacion_ViewBinding binding, grupo_combinacion owner) {
        this.binding = binding;
        this.owner = owner;
    }

    @Override
    public void doClick(View view) {
        this.owner.onCombinadosAsignarFamiliaClick();
    }
}
