/*
 * Connects the warehouse list's six view fields to its layout and routes the new, delete and close
 * buttons and row taps to nuevo, borrar, cerrar and onItemClick. The constructor does every lookup
 * and registers every listener; unbind nulls the fields, detaches the listeners and may run only
 * once.
 */
package com.bratatix.tpvand2.activities;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bratatix.loomis.R;

public class ListAlmacenActivity_ViewBinding implements Unbinder {
    private ListAlmacenActivity target;

    private View viewNuevo;
    private View viewBorrar;
    private View viewCerrar;
    private View viewLista;

    public ListAlmacenActivity_ViewBinding(final ListAlmacenActivity target, View source) {
        this.target = target;

        View view;
        // Each required lookup throws when its id is missing, so the layout must contain all six
        // views; activityHeader and selectAll get no listener.
        target.activityHeader = Utils.findRequiredViewAsType(source, R.id.activityHeader, "field 'activityHeader'", TextView.class);
        target.selectAll = Utils.findRequiredViewAsType(source, R.id.selectAll, "field 'selectAll'", CheckBox.class);
        view = Utils.findRequiredView(source, R.id.buttonNuevo, "field 'buttonNuevo' and method 'nuevo'");
        target.buttonNuevo = Utils.castView(view, R.id.buttonNuevo, "field 'buttonNuevo'", Button.class);
        // The clicked views are kept because unbind nulls the typed fields first and still needs
        // the views to remove their listeners.
        viewNuevo = view;
        // The debouncing listener drops clicks that arrive before it re-enables itself on the main
        // thread, so a fast double tap on delete runs borrar once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.nuevo();
            }
        });
        view = Utils.findRequiredView(source, R.id.buttonBorrar, "field 'buttonBorrar' and method 'borrar'");
        target.buttonBorrar = Utils.castView(view, R.id.buttonBorrar, "field 'buttonBorrar'", Button.class);
        viewBorrar = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.borrar();
            }
        });
        view = Utils.findRequiredView(source, R.id.buttonCerrar, "field 'buttonCerrar' and method 'cerrar'");
        target.buttonCerrar = Utils.castView(view, R.id.buttonCerrar, "field 'buttonCerrar'", Button.class);
        viewCerrar = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.cerrar();
            }
        });
        view = Utils.findRequiredView(source, R.id.lista, "field 'lista' and method 'onItemClick'");
        target.lista = Utils.castView(view, R.id.lista, "field 'lista'", ListView.class);
        viewLista = view;
        ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long itemId) {
                // The item id and clicked view are dropped; only the position reaches the
                // activity, which maps it onto almacenes.
                target.onItemClick(position);
            }
        });
    }

    @Override
    public void unbind() {
        ListAlmacenActivity target = this.target;
        // Clearing target before anything else makes a repeated unbind fail at this check rather
        // than clear twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.activityHeader = null;
        target.selectAll = null;
        target.buttonNuevo = null;
        target.buttonBorrar = null;
        target.buttonCerrar = null;
        target.lista = null;

        viewNuevo.setOnClickListener(null);
        viewNuevo = null;
        viewBorrar.setOnClickListener(null);
        viewBorrar = null;
        viewCerrar.setOnClickListener(null);
        viewCerrar = null;
        ((AdapterView<?>) viewLista).setOnItemClickListener(null);
        viewLista = null;
    }
}
