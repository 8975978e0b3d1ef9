package com.bratatix.tpvand2.utilidades_apk;

import dialogs.TimeSelectedCallback;

/**
 * Puts the picked time into corregir_ivas.
 */
class CorregirIvasTimeSelectedListener implements TimeSelectedCallback {
    final corregir_ivas owner;

    CorregirIvasTimeSelectedListener(corregir_ivas owner) {
        this.owner = owner;
    }

    @Override
    public void onTimeSelected(String tag, String time) {
        if (tag.equals("desde")) {
            owner.textFromMin.setText(time);
        } else {
            owner.textToMin.setText(time);
        }
    }
}
