/*
 * Wraps a follow-up action so that it runs after presenter.save, within the same call and on the
 * same thread; a SQLException from saving is reported through showError with code TAA-ASAB-1.
 */
package com.bratatix.tpvand2.activities.traspasos_almacenes;

import java.sql.SQLException;

class SaveThenRunTask implements Runnable {

    final TraspasosAlmacenesActivity activity;
    final Runnable callback;

    SaveThenRunTask(TraspasosAlmacenesActivity activity, Runnable callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void run() {
        // The callback only runs when saving succeeded.
        try {
            this.activity.presenter.save();
        } catch (SQLException e) {
            this.activity.showError("TAA-ASAB-1", e);
            return;
        }
        this.callback.run();
    }
}
