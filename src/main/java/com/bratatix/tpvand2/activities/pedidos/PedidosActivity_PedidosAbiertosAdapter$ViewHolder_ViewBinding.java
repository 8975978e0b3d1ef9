/*
 * Binds and releases the six text views of an open-orders row. The constructor looks up each view
 * in the row and stores it on the holder. unbind clears the views again and allows only one unbind
 * per binding.
 */
package com.bratatix.tpvand2.activities.pedidos;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bratatix.loomis.R;

public class PedidosActivity_PedidosAbiertosAdapter$ViewHolder_ViewBinding implements Unbinder {
    private PedidosActivity_PedidosAbiertosAdapter$ViewHolder target;

    public PedidosActivity_PedidosAbiertosAdapter$ViewHolder_ViewBinding(PedidosActivity_PedidosAbiertosAdapter$ViewHolder target, View source) {
        this.target = target;
        // Each lookup throws if the id is absent or the view is not a TextView. The quoted string
        // names the field in that error.
        target.serieNumeroText = Utils.findRequiredViewAsType(source, R.id.serieNumeroText, "field 'serieNumeroText'", TextView.class);
        target.observacionesText = Utils.findRequiredViewAsType(source, R.id.observacionesText, "field 'observacionesText'", TextView.class);
        target.almacenOrigenText = Utils.findRequiredViewAsType(source, R.id.almacenOrigenText, "field 'almacenOrigenText'", TextView.class);
        target.almacenDestinoText = Utils.findRequiredViewAsType(source, R.id.almacenDestinoText, "field 'almacenDestinoText'", TextView.class);
        target.fechaText = Utils.findRequiredViewAsType(source, R.id.fechaText, "field 'fechaText'", TextView.class);
        // The view with id importeText fills the holder's totalText field.
        target.totalText = Utils.findRequiredViewAsType(source, R.id.importeText, "field 'totalText'", TextView.class);
    }

    @Override
    public void unbind() {
        PedidosActivity_PedidosAbiertosAdapter$ViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target is cleared before the fields, so a second unbind hits the null check above
        // and throws.
        this.target = null;
        target.serieNumeroText = null;
        target.observacionesText = null;
        target.almacenOrigenText = null;
        target.almacenDestinoText = null;
        target.fechaText = null;
        target.totalText = null;
    }
}
