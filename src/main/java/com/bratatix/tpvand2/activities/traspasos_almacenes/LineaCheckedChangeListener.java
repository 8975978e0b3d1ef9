/*
 * Reacts to a line's checkbox toggling: the adapter's LineaActionListener learns which Linea
 * changed and its new checked state, and then the row holder refreshes itself.
 */
package com.bratatix.tpvand2.activities.traspasos_almacenes;

import android.widget.CompoundButton;

import app.model.Linea;

class LineaCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

    final TraspasosAlmacenesActivity_LineasAlbaranAdapter$ViewHolder holder;
    final Linea linea;

    LineaCheckedChangeListener(TraspasosAlmacenesActivity_LineasAlbaranAdapter$ViewHolder holder, Linea linea) {
        this.holder = holder;
        this.linea = linea;
    }

    @Override
    public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        // A null listener skips the notification, but the row is still refreshed below.
        if (this.holder.adapter.listener != null) {
            this.holder.adapter.listener.onLineaChecked(this.linea, isChecked);
        }
        // Runs after the listener call, so the row is redrawn once the listener has acted on the
        // change.
        this.holder.refresh();
    }
}
