/*
 * Forwards a tap on one line row to the adapter's LineaActionListener with the Linea the row was
 * bound to; the tap is dropped when no listener is set.
 */
package com.bratatix.tpvand2.activities.traspasos_almacenes;

import android.view.View;

import app.model.Linea;

class LineaClickListener implements View.OnClickListener {

    final TraspasosAlmacenesActivity_LineasAlbaranAdapter$ViewHolder holder;
    final Linea linea;

    LineaClickListener(TraspasosAlmacenesActivity_LineasAlbaranAdapter$ViewHolder holder, Linea linea) {
        this.holder = holder;
        this.linea = linea;
    }

    @Override
    public void onClick(View v) {
        if (this.holder.adapter.listener != null) {
            this.holder.adapter.listener.onLineaClick(this.linea);
        }
    }
}
