package com.bratatix.tpvand2;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;

/** A touch on a list row keeps the enclosing scroll views from taking the gesture. */
class ItemTouchListener implements View.OnTouchListener {
    final Adapter adapter;

    ItemTouchListener(Adapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (view.getParent() != null) view.getParent().requestDisallowInterceptTouchEvent(true);
        return false;
    }
}
