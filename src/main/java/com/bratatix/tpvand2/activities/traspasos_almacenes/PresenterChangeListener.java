package com.bratatix.tpvand2.activities.traspasos_almacenes;

import presenters.TraspasoPresenter;

/** Redraws the screen after each presenter change. */
class PresenterChangeListener implements TraspasoPresenter.Listener {
    final TraspasosAlmacenesActivity activity;

    PresenterChangeListener(TraspasosAlmacenesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(boolean clearSelection) {
        activity.refreshViews(clearSelection);
    }
}
