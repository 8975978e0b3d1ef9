package com.bratatix.tpvand2.activities.traspasos_almacenes;

import java.sql.SQLException;

/** The confirmed delete: removes the open note and its lines; a database error is shown as TAA-DA-1. */
class DeleteAlbaranListener implements Runnable {
    final TraspasosAlmacenesActivity activity;

    DeleteAlbaranListener(TraspasosAlmacenesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            activity.presenter.delete();
        } catch (SQLException e) {
            activity.showError("TAA-DA-1", e);
        }
    }
}
