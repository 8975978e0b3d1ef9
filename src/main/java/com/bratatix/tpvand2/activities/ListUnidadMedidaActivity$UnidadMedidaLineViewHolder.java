/*
 * Shows one measurement-unit row with id, name and abbreviation and mirrors its checkbox into the
 * owning activity's selected set, which the activity later deletes from. The checkbox is always
 * visible here, as this holder reads no mode.
 */
package com.bratatix.tpvand2.activities;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;

import com.bratatix.loomis.R;

import app.model.UnidadMedida;
import app.model.ConstantTable;

class ListUnidadMedidaActivity$UnidadMedidaLineViewHolder {
    final ListUnidadMedidaActivity owner;
    @BindView(R.id.select) CheckBox select;
    @BindView(R.id.id) TextView id;
    @BindView(R.id.nombre) TextView nombre;
    @BindView(R.id.abreviacion) TextView abreviacion;

    UnidadMedida unidad;

    ListUnidadMedidaActivity$UnidadMedidaLineViewHolder(ListUnidadMedidaActivity owner, View parent) {
        this.owner = owner;
        ButterKnife.bind(this, parent);
    }

    /**
     * unidad is set before setChecked, so any callback setChecked triggers acts on this row's
     * unit; because the state then equals current membership, the set does not change.
     */
    void bind(UnidadMedida unidad) {
        this.unidad = unidad;
        id.setText(unidad.getId() + "");
        nombre.setText(unidad.getName());
        abreviacion.setText(unidad.getAbbreviation());

        select.setChecked(owner.selected.contains(unidad));

        id.setBackgroundColor(ConstantTable.listColor.getInteger());
        nombre.setBackgroundColor(ConstantTable.listColor.getInteger());
        abreviacion.setBackgroundColor(ConstantTable.listColor.getInteger());
        select.setBackgroundColor(ConstantTable.listColor.getInteger());

        id.setTextColor(ConstantTable.listTextColor.getInteger());
        nombre.setTextColor(ConstantTable.listTextColor.getInteger());
        abreviacion.setTextColor(ConstantTable.listTextColor.getInteger());
        select.setTextColor(ConstantTable.listTextColor.getInteger());
    }
    @OnCheckedChanged(R.id.select)
    void onCheckedChanged(boolean checked) {
        // Skips callbacks that arrive before any unit has been bound to the row.
        if (unidad == null) {
            return;
        }
        if (checked) {
            // Membership relies on UnidadMedida equals and hashCode.
            owner.selected.add(unidad);
        } else {
            // Removing a unit absent from the set leaves it unchanged, so repeated unchecks have
            // no effect.
            owner.selected.remove(unidad);
        }
    }
}
