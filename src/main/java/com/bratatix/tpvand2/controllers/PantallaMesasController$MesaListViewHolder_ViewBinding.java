/*
 * Connects MesaListViewHolder's fields to the views of one row and routes taps on the root view to
 * onMesaClick. ButterKnife.bind, called in the holder's initView, finds this class from the
 * holder's class name and runs the constructor, which looks up each view by id. unbind reverses
 * this and may run only once.
 */
package com.bratatix.tpvand2.controllers;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bratatix.loomis.R;

public class PantallaMesasController$MesaListViewHolder_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind. A null value means the bindings are gone, and a second unbind throws.
     */
    private PantallaMesasController$MesaListViewHolder target;
    /**
     * Kept so unbind can detach the click listener from the same view it was set on.
     */
    private View rootView;

    public PantallaMesasController$MesaListViewHolder_ViewBinding(final PantallaMesasController$MesaListViewHolder target2, View source) {
        this.target = target2;
        // Each lookup throws IllegalStateException if the id is missing from the row layout,
        // quoting the given description in the message. The typed lookups also fail if the view is
        // not of the stated class.
        View view = Utils.findRequiredView(source, R.id.root, "field 'root' and method 'onMesaClick'");
        target2.root = Utils.castView(view, R.id.root, "field 'root'", ViewGroup.class);
        this.rootView = view;
        // DebouncingOnClickListener ignores taps that arrive before it re-enables itself on the
        // main thread, so a fast double tap reaches onMesaClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target2.onMesaClick();
            }
        });
        target2.nombre = Utils.findRequiredViewAsType(source, R.id.nombre, "field 'nombre'", TextView.class);
        target2.descripcionAndCliente = Utils.findRequiredViewAsType(source, R.id.descripcionAndCliente, "field 'descripcionAndCliente'", TextView.class);
        target2.estado = Utils.findRequiredViewAsType(source, R.id.estado, "field 'estado'", TextView.class);
        // The indicator containers are only shown or hidden, so they are kept as plain View
        // without a cast.
        target2.entrantesMarchadoIndicator = Utils.findRequiredView(source, R.id.entrantesMarchadoIndicator, "field 'entrantesMarchadoIndicator'");
        target2.primerosMarchadoIndicator = Utils.findRequiredView(source, R.id.primerosMarchadoIndicator, "field 'primerosMarchadoIndicator'");
        target2.segundosMarchadoIndicator = Utils.findRequiredView(source, R.id.segundosMarchadoIndicator, "field 'segundosMarchadoIndicator'");
        target2.postresMarchadoIndicator = Utils.findRequiredView(source, R.id.postresMarchadoIndicator, "field 'postresMarchadoIndicator'");
        target2.grupo4MarchadoIndicator = Utils.findRequiredView(source, R.id.grupo4MarchadoIndicator, "field 'grupo4MarchadoIndicator'");
        target2.grupo5MarchadoIndicator = Utils.findRequiredView(source, R.id.grupo5MarchadoIndicator, "field 'grupo5MarchadoIndicator'");
        target2.entrantesMarchadoIndicatorText = Utils.findRequiredViewAsType(source, R.id.entrantesMarchadoIndicatorText, "field 'entrantesMarchadoIndicatorText'", TextView.class);
        target2.primerosMarchadoIndicatorText = Utils.findRequiredViewAsType(source, R.id.primerosMarchadoIndicatorText, "field 'primerosMarchadoIndicatorText'", TextView.class);
        target2.segundosMarchadoIndicatorText = Utils.findRequiredViewAsType(source, R.id.segundosMarchadoIndicatorText, "field 'segundosMarchadoIndicatorText'", TextView.class);
        target2.postresMarchadoIndicatorText = Utils.findRequiredViewAsType(source, R.id.postresMarchadoIndicatorText, "field 'postresMarchadoIndicatorText'", TextView.class);
        target2.grupo4MarchadoIndicatorText = Utils.findRequiredViewAsType(source, R.id.grupo4MarchadoIndicatorText, "field 'grupo4MarchadoIndicatorText'", TextView.class);
        target2.grupo5MarchadoIndicatorText = Utils.findRequiredViewAsType(source, R.id.grupo5MarchadoIndicatorText, "field 'grupo5MarchadoIndicatorText'", TextView.class);
        target2.articulosSinImprimirIndicator = Utils.findRequiredView(source, R.id.articulosSinImprimirIndicator, "field 'articulosSinImprimirIndicator'");
    }

    @Override
    public void unbind() {
        PantallaMesasController$MesaListViewHolder target2 = this.target;
        if (target2 == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // target is cleared before the fields, so any later unbind call fails at the guard above.
        this.target = null;
        target2.root = null;
        target2.nombre = null;
        target2.descripcionAndCliente = null;
        target2.estado = null;
        target2.entrantesMarchadoIndicator = null;
        target2.primerosMarchadoIndicator = null;
        target2.segundosMarchadoIndicator = null;
        target2.postresMarchadoIndicator = null;
        target2.grupo4MarchadoIndicator = null;
        target2.grupo5MarchadoIndicator = null;
        target2.entrantesMarchadoIndicatorText = null;
        target2.primerosMarchadoIndicatorText = null;
        target2.segundosMarchadoIndicatorText = null;
        target2.postresMarchadoIndicatorText = null;
        target2.grupo4MarchadoIndicatorText = null;
        target2.grupo5MarchadoIndicatorText = null;
        target2.articulosSinImprimirIndicator = null;
        // Removing the listener drops the anonymous listener's reference to the holder.
        this.rootView.setOnClickListener((View.OnClickListener) null);
        this.rootView = null;
    }
}
