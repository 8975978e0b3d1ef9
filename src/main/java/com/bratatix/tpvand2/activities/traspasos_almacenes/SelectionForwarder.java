/*
 * Receives the article chosen from a selection screen and hands it straight to the activity's
 * onArticuloSelected, with no filtering or conversion.
 */
package com.bratatix.tpvand2.activities.traspasos_almacenes;

import app.model.Article;
import selection.ArticuloSelectionCallback;

class SelectionForwarder implements ArticuloSelectionCallback {

    final TraspasosAlmacenesActivity activity;

    SelectionForwarder(TraspasosAlmacenesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onArticuloSelected(Article a) {
        this.activity.onArticuloSelected(a);
    }
}
