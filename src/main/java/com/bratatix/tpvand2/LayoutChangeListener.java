package com.bratatix.tpvand2;

import android.view.View;

/**
 * Lays the room out again when the map changes size, since table positions scale with it.
 */
class LayoutChangeListener implements View.OnLayoutChangeListener {
    final selecmesa owner;

    LayoutChangeListener(selecmesa owner) {
        this.owner = owner;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (right - left == oldRight - oldLeft && bottom - top == oldBottom - oldTop) return;
        v.post(() -> {
            String zona = owner.zonasData[owner.selectedZonaIndex][0];
            owner.loadObjetos(zona);
            owner.loadMesas(zona);
        });
    }
}
