package com.bratatix.tpvand2.utilidades_apk;

import android.view.MotionEvent;
import android.view.View;

/**
 * Opens the date picker for the "desde" value when the finger lifts from its text.
 */
class DateFromTouchListener implements View.OnTouchListener {
    final corregir_ivas owner;

    DateFromTouchListener(corregir_ivas owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            owner.showDateDialog("desde", owner.textFrom.getText().toString());
        }
        return false;
    }
}
