package com.bratatix.tpvand2.activities.traspasos_almacenes;

/** The exit action: closes the screen. */
class DrawableHelper implements Runnable {
    final TraspasosAlmacenesActivity activity;

    DrawableHelper(TraspasosAlmacenesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.finish();
    }
}
