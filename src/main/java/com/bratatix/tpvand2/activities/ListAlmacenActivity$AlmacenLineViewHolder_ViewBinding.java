/*
 * Connects the row holder's fields to the views under a row and forwards checkbox changes to the
 * holder's onCheckedChanged. The constructor does every lookup and registers the listener; unbind
 * undoes both and may run only once.
 */
package com.bratatix.tpvand2.activities;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bratatix.loomis.R;

public class ListAlmacenActivity$AlmacenLineViewHolder_ViewBinding implements Unbinder {
    private ListAlmacenActivity$AlmacenLineViewHolder target;

    private View viewSelect;

    public ListAlmacenActivity$AlmacenLineViewHolder_ViewBinding(final ListAlmacenActivity$AlmacenLineViewHolder target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when the row lacks this id, so every row layout must contain the
        // select, id and nombre views.
        view = Utils.findRequiredView(source, R.id.select, "field 'select' and method 'onCheckedChanged'");
        target.select = Utils.castView(view, R.id.select, "field 'select'", CheckBox.class);
        // Kept so unbind can still detach the listener after target.select has been nulled.
        viewSelect = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the new state is passed on; the holder works out which warehouse it
                // concerns from its own field.
                target.onCheckedChanged(isChecked);
            }
        });
        target.id = Utils.findRequiredViewAsType(source, R.id.id, "field 'id'", TextView.class);
        target.nombre = Utils.findRequiredViewAsType(source, R.id.nombre, "field 'nombre'", TextView.class);
    }

    @Override
    public void unbind() {
        ListAlmacenActivity$AlmacenLineViewHolder target = this.target;
        // A second unbind finds target already null and throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.select = null;
        target.id = null;
        target.nombre = null;

        ((CompoundButton)viewSelect).setOnCheckedChangeListener(null);
        viewSelect = null;
    }
}
