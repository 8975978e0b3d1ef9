package com.bratatix.tpvand2.activities.traspasos_almacenes;

/** The exit action: closes the screen. */
class FinishRunnable implements Runnable {
    final TraspasosAlmacenesActivity activity;

    FinishRunnable(TraspasosAlmacenesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.finish();
    }
}
