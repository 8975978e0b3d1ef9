package com.bratatix.tpvand2.utilidades_apk;

import android.view.MotionEvent;
import android.view.View;

/**
 * Opens the time picker for the "hasta" value when the finger lifts from its text.
 */
class CorregirFechasToTimeTouchListener implements View.OnTouchListener {
    final corregir_fechas owner;

    CorregirFechasToTimeTouchListener(corregir_fechas owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            owner.showTimeDialog("hasta", owner.toTimeView.getText().toString());
        }
        return false;
    }
}
