/*
 * Forwards a tap on one row of the open albaranes list to the adapter's AlbaranActionListener,
 * passing the Factura that this row was bound to when the listener was created.
 */
package com.bratatix.tpvand2.activities.traspasos_almacenes;

import android.view.View;

import app.model.Factura;

class AlbaranItemClickListener implements View.OnClickListener {

    final TraspasosAlmacenesActivity_AlbaranesAbiertosAdapter$ViewHolder holder;
    final Factura albaran;

    AlbaranItemClickListener(TraspasosAlmacenesActivity_AlbaranesAbiertosAdapter$ViewHolder holder, Factura albaran) {
        this.holder = holder;
        this.albaran = albaran;
    }

    @Override
    public void onClick(View v) {
        // With no listener set on the adapter the tap is simply ignored.
        if (this.holder.adapter.listener != null) {
            this.holder.adapter.listener.onAlbaranClick(this.albaran);
        }
    }
}
