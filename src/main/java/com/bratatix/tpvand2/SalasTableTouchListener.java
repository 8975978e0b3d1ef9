package com.bratatix.tpvand2;

import android.view.MotionEvent;
import android.view.View;

/** Drags one table of the beta2025_salas canvas, with its label. */
class SalasTableTouchListener implements View.OnTouchListener {
    final beta2025_salas screen;
    final int index;

    SalasTableTouchListener(beta2025_salas screen, int index) { this.screen = screen; this.index = index; }

    @Override
    public boolean onTouch(View v, MotionEvent event) { return SalasItemDrag.dragItem(screen, event, index, true); }
}
