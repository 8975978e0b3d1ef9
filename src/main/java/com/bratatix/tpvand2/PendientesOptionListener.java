/*
 * Turns a selected option index into the code string passed to the pendientes activity's
 * applyOption.
 */
package com.bratatix.tpvand2;

class PendientesOptionListener implements OptionSelectedListener {
    final pendientes activity;

    PendientesOptionListener(final pendientes activity) {
        this.activity = activity;
    }

    @Override
    public void onOptionSelected(final int id) {
        // Indexes 0 and 1 map to codes "1" and "2", and index 2 maps to "0". From 3 to 5 the code
        // equals the index, and any other id does nothing.
        if (id == 0)
            activity.applyOption("1");
        if (id == 1)
            activity.applyOption("2");
        if (id == 2)
            activity.applyOption("0");
        if (id == 3)
            activity.applyOption("3");
        if (id == 4)
            activity.applyOption("4");
        if (id == 5)
            activity.applyOption("5");
    }
}
