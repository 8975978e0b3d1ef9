package com.bratatix.tpvand2.utilidades_apk;

import dialogs.TimeSelectedCallback;

/**
 * Puts the picked time into corregir_fechas.
 */
class TimeSelectedListener implements TimeSelectedCallback {
    final corregir_fechas owner;

    TimeSelectedListener(corregir_fechas owner) {
        this.owner = owner;
    }

    @Override
    public void onTimeSelected(String tag, String time) {
        if (tag.equals("desde")) {
            owner.fromTimeView.setText(time);
        } else {
            owner.toTimeView.setText(time);
        }
    }
}
