/*
 * Connects ZonaListViewHolder's root and nombre fields to the views of one row when
 * ButterKnife.bind runs, and nulls them on unbind.
 */
package com.bratatix.tpvand2.controllers;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bratatix.loomis.R;

public class PantallaMesasController$ZonaListViewHolder_ViewBinding implements Unbinder {
    private PantallaMesasController$ZonaListViewHolder target;

    public PantallaMesasController$ZonaListViewHolder_ViewBinding(PantallaMesasController$ZonaListViewHolder target2, View source) {
        this.target = target2;
        target2.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", ViewGroup.class);
        target2.nombre = Utils.findRequiredViewAsType(source, R.id.nombre, "field 'nombre'", TextView.class);
    }

    @Override
    public void unbind() {
        PantallaMesasController$ZonaListViewHolder target2 = this.target;
        // A second unbind finds target already null and throws.
        if (target2 == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target2.root = null;
        target2.nombre = null;
    }
}
