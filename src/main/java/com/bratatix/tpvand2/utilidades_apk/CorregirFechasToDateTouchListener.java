package com.bratatix.tpvand2.utilidades_apk;

import android.view.MotionEvent;
import android.view.View;

/**
 * Opens the date picker for the "hasta" value when the finger lifts from its text.
 */
class CorregirFechasToDateTouchListener implements View.OnTouchListener {
    final corregir_fechas owner;

    CorregirFechasToDateTouchListener(corregir_fechas owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            owner.showDateDialog("hasta", owner.toDateView.getText().toString());
        }
        return false;
    }
}
