package com.bratatix.tpvand2.utilidades_apk;

import dialogs.DateSelectedCallback;

/**
 * Puts the picked date into corregir_ivas: shown as dd/MM/yyyy, kept as yyyy-MM-dd.
 */
class CorregirIvasDateSelectedListener implements DateSelectedCallback {
    final corregir_ivas owner;

    CorregirIvasDateSelectedListener(corregir_ivas owner) {
        this.owner = owner;
    }

    @Override
    public void onDateSelected(String tag, String shown, String value) {
        if (tag.equals("desde")) {
            owner.textFrom.setText(shown);
            owner.dateFrom = value;
        } else {
            owner.textTo.setText(shown);
            owner.dateTo = value;
        }
    }
}
