/*
 * Connects a group-row holder to the views of its row layout. The constructor looks up each
 * required view by id, stores it in the holder's fields, and attaches a click listener to the row
 * root and a checked-change listener to the selection check. It keeps both of those views so
 * unbind can detach them. unbind may run only once; it clears the holder's view fields and removes
 * the two listeners.
 */
package com.bratatix.tpvand2;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bratatix.loomis.R;

import zutils.android.views.CustomCheckBox;

public class ParametrosActivity$ParametroGrupoHolder_ViewBinding implements Unbinder {
    private ParametrosActivity$ParametroGrupoHolder target;
    private View view2131366296;
    private View view2131365416;

    public ParametrosActivity$ParametroGrupoHolder_ViewBinding(ParametrosActivity$ParametroGrupoHolder target, View source) {
        this.target = target;
        // findRequiredView throws, with the description text in its message, when the layout lacks
        // the id, so a row layout missing any of these views fails binding at once.
        View view = Utils.findRequiredView(source, R.id.root, "field 'root' and method 'onClick'");
        target.root = Utils.castView(view, R.id.root, "field 'root'", ViewGroup.class);
        this.view2131366296 = view;
        view.setOnClickListener(new GroupRowClickListener(this,target));
        view = Utils.findRequiredView(source, R.id.grupoSelectedCheck, "field 'selectedCheck' and method 'onSelectedCheckClick'");
        target.selectedCheck = Utils.castView(view, R.id.grupoSelectedCheck, "field 'selectedCheck'", CustomCheckBox.class);
        this.view2131365416 = view;
        ((CompoundButton)view).setOnCheckedChangeListener(new GroupCheckListener(this,target));
        target.nombreLabel = Utils.findRequiredViewAsType(source, R.id.nombreLabel, "field 'nombreLabel'", TextView.class);
        target.activoLabel = Utils.findRequiredViewAsType(source, R.id.activoLabel, "field 'activoLabel'", TextView.class);
        target.valorLabel = Utils.findRequiredViewAsType(source, R.id.valorLabel, "field 'valorLabel'", TextView.class);
        target.observacionesLabel = Utils.findRequiredViewAsType(source, R.id.observacionesLabel, "field 'observacionesLabel'", TextView.class);
    }

    @Override
    public void unbind() {
        ParametrosActivity$ParametroGrupoHolder target = this.target;
        // A second unbind finds target already null and throws instead of touching the views
        // again.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.root = null;
        target.selectedCheck = null;
        target.nombreLabel = null;
        target.activoLabel = null;
        target.valorLabel = null;
        target.observacionesLabel = null;
        // Detaching the listeners stops these views from calling the listener objects built for
        // this holder.
        this.view2131366296.setOnClickListener(null);
        this.view2131366296 = null;
        ((CompoundButton)this.view2131365416).setOnCheckedChangeListener(null);
        this.view2131365416 = null;
    }
}
