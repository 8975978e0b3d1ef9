package com.bratatix.tpvand2.activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bratatix.loomis.R;

/** Looks up the editor's views and wires its two buttons to guardar and cerrar. */
public class EditAlmacenActivity_ViewBinding implements Unbinder {
    private EditAlmacenActivity target;

    private View viewGuardar;
    private View viewCerrar;

    public EditAlmacenActivity_ViewBinding(EditAlmacenActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public EditAlmacenActivity_ViewBinding(final EditAlmacenActivity target, View source) {
        this.target = target;

        View view;
        target.nombre = Utils.findRequiredViewAsType(source, R.id.nombre, "field 'nombre'", EditText.class);
        view = Utils.findRequiredView(source, R.id.buttonGuardar, "field 'buttonGuardar' and method 'guardar'");
        target.buttonGuardar = Utils.castView(view, R.id.buttonGuardar, "field 'buttonGuardar'", Button.class);
        viewGuardar = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.guardar();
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
    }

    @Override
    public void unbind() {
        EditAlmacenActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.nombre = null;
        target.buttonGuardar = null;
        target.buttonCerrar = null;

        viewGuardar.setOnClickListener(null);
        viewGuardar = null;
        viewCerrar.setOnClickListener(null);
        viewCerrar = null;
    }
}
