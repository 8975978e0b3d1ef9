package com.bratatix.tpvand2;

import dialogs.DateSelectedCallback;

/** The date picked (day/month/year) becomes the closing date. */
class FechaSeleccionadaListener implements DateSelectedCallback {
    final cierrecaja owner;

    FechaSeleccionadaListener(cierrecaja owner) {
        this.owner = owner;
    }

    @Override
    public void onDateSelected(String tag, String date, String isoDate) {
        owner.desdeInput.setText(date);
    }
}
