package com.bratatix.tpvand2;

import android.view.MotionEvent;
import android.view.View;

/** Touching the closing date opens the date picker. */
class FechaTouchListener implements View.OnTouchListener {
    final cierrecaja owner;

    FechaTouchListener(cierrecaja owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) owner.showDatePicker("DESDE");
        return true;
    }
}
