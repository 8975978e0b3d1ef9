package com.bratatix.tpvand2.activities.traspasos_almacenes;

/**
 * The "don't save" answer to the unsaved-changes question: the changes are left unsaved and the
 * action runs.
 */
class DiscardThenRunTask implements Runnable {

    final TraspasosAlmacenesActivity activity;
    final Runnable callback;

    DiscardThenRunTask(TraspasosAlmacenesActivity activity, Runnable callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void run() {
        this.callback.run();
    }
}
