package com.bratatix.tpvand2;

import android.view.MotionEvent;
import android.view.View;

/** Resizes the selected item of beta2025_salas by dragging its bottom-left handle. */
class BottomLeftHandleTouchListener implements View.OnTouchListener {
    final beta2025_salas screen;

    BottomLeftHandleTouchListener(beta2025_salas screen) { this.screen = screen; }

    @Override
    public boolean onTouch(View v, MotionEvent event) { return SalasItemDrag.dragLeftHandle(screen, event, false); }
}
