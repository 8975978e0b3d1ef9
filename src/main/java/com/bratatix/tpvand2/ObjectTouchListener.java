package com.bratatix.tpvand2;

import android.view.MotionEvent;
import android.view.View;

/** Drags one floor object of the beta2025_salas canvas. */
class ObjectTouchListener implements View.OnTouchListener {
    final beta2025_salas screen;
    final int index;

    ObjectTouchListener(beta2025_salas screen, int index) { this.screen = screen; this.index = index; }

    @Override
    public boolean onTouch(View v, MotionEvent event) { return SalasItemDrag.dragItem(screen, event, index, false); }
}
