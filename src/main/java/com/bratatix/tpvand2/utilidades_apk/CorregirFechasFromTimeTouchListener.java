package com.bratatix.tpvand2.utilidades_apk;

import android.view.MotionEvent;
import android.view.View;

/**
 * Opens the time picker for the "desde" value when the finger lifts from its text.
 */
class CorregirFechasFromTimeTouchListener implements View.OnTouchListener {
    final corregir_fechas owner;

    CorregirFechasFromTimeTouchListener(corregir_fechas owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            owner.showTimeDialog("desde", owner.fromTimeView.getText().toString());
        }
        return false;
    }
}
