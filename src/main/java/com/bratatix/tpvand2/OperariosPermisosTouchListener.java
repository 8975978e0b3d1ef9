package com.bratatix.tpvand2;

import android.view.MotionEvent;
import android.view.View;

/**
 * Keeps the enclosing scroll view from taking the touches of the permisos list, so the list itself
 * scrolls.
 */
class OperariosPermisosTouchListener implements View.OnTouchListener {
    final operarios owner;

    OperariosPermisosTouchListener(operarios owner) { this.owner = owner; }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        v.getParent().requestDisallowInterceptTouchEvent(true);
        return false;
    }
}
