package com.bratatix.tpvand2.utilidades_apk;

import dialogs.DateSelectedCallback;

/**
 * Puts the picked date into corregir_fechas: shown as dd/MM/yyyy, kept as yyyy-MM-dd.
 */
class DateSelectedListener implements DateSelectedCallback {
    final corregir_fechas owner;

    DateSelectedListener(corregir_fechas owner) {
        this.owner = owner;
    }

    @Override
    public void onDateSelected(String tag, String shown, String value) {
        if (tag.equals("desde")) {
            owner.fromDateView.setText(shown);
            owner.fromDate = value;
        } else {
            owner.toDateView.setText(shown);
            owner.toDate = value;
        }
    }
}
