package com.bratatix.tpvand2.utilidades_apk;

import android.view.View;

import java.util.Date;

/**
 * The calculate button of corregir_fechas: the minutes from the original date and time to the new
 * one (both dd/MM/yyyy HH:mm) go into the minutes field, with the subtract box ticked when the new
 * one is earlier.
 */
class CorregirFechasCalculateClickListener implements View.OnClickListener {
    final corregir_fechas owner;

    CorregirFechasCalculateClickListener(corregir_fechas owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        Date original = corregir_fechas.parseDate(owner.originalField.getText().toString().trim());
        Date wanted = corregir_fechas.parseDate(owner.newValueField.getText().toString().trim());
        if (original == null || wanted == null) {
            owner.showAlert("ERROR", "Escriba las fechas como dd/mm/aaaa hh:mm");
            return;
        }
        int minutes = corregir_fechas.minutesBetween(original, wanted);
        owner.minutesField.setText(Integer.toString(Math.abs(minutes)));
        owner.subtractCheck.setChecked(minutes < 0);
    }
}
