/*
 * Connects the unit row holder's four fields to the views under a row and forwards checkbox
 * changes to the holder's onCheckedChanged. The constructor does the lookups and registers the
 * listener, and unbind undoes both and throws if called twice.
 */
package com.bratatix.tpvand2.activities;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bratatix.loomis.R;

public class ListUnidadMedidaActivity$UnidadMedidaLineViewHolder_ViewBinding implements Unbinder {
    private ListUnidadMedidaActivity$UnidadMedidaLineViewHolder target;

    private View viewSelect;

    public ListUnidadMedidaActivity$UnidadMedidaLineViewHolder_ViewBinding(final ListUnidadMedidaActivity$UnidadMedidaLineViewHolder target, View source) {
        this.target = target;

        View view;
        // Throws when the row lacks the select view; id, nombre and abreviacion are required in
        // the same way.
        view = Utils.findRequiredView(source, R.id.select, "field 'select' and method 'onCheckedChanged'");
        target.select = Utils.castView(view, R.id.select, "field 'select'", CheckBox.class);
        // Stored so unbind can still detach the listener after target.select is nulled.
        viewSelect = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the new state is forwarded; the holder takes the unit from its own field.
                target.onCheckedChanged(isChecked);
            }
        });
        target.id = Utils.findRequiredViewAsType(source, R.id.id, "field 'id'", TextView.class);
        target.nombre = Utils.findRequiredViewAsType(source, R.id.nombre, "field 'nombre'", TextView.class);
        target.abreviacion = Utils.findRequiredViewAsType(source, R.id.abreviacion, "field 'abreviacion'", TextView.class);
    }

    @Override
    public void unbind() {
        ListUnidadMedidaActivity$UnidadMedidaLineViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes any later unbind call fail at the check above.
        this.target = null;

        target.select = null;
        target.id = null;
        target.nombre = null;
        target.abreviacion = null;

        ((CompoundButton)viewSelect).setOnCheckedChangeListener(null);
        viewSelect = null;
    }
}
