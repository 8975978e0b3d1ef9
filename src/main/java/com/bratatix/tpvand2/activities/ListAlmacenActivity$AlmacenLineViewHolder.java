/*
 * Shows one warehouse row and keeps the owning activity's selected set in step with the row's
 * checkbox. The constructor binds the views, bind fills them from a Warehouse, and the checkbox
 * callback adds or removes that warehouse in owner.selected.
 */
package com.bratatix.tpvand2.activities;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;

import com.bratatix.loomis.R;

import app.model.ConstantTable;
import app.model.Warehouse;
import enums.ActivityMode;

class ListAlmacenActivity$AlmacenLineViewHolder {
    final ListAlmacenActivity owner;
    @BindView(R.id.select) CheckBox select;
    @BindView(R.id.id) TextView id;
    @BindView(R.id.nombre) TextView nombre;

    Warehouse almacen;

    ListAlmacenActivity$AlmacenLineViewHolder(ListAlmacenActivity owner, View parent) {
        this.owner = owner;
        ButterKnife.bind(this, parent);

        // INVISIBLE rather than GONE hides the checkbox in selection mode but keeps its space, so
        // the id and name columns stay aligned.
        if (owner.mode == ActivityMode.MODO_SELECCIONAR) {
            select.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * almacen is set before setChecked so that any callback setChecked triggers acts on this row's
     * warehouse; because the checked state then equals current membership, the set does not
     * change.
     */
    void bind(Warehouse almacen) {
        this.almacen = almacen;
        id.setText(almacen.getId() + "");
        nombre.setText(almacen.getName());

        select.setChecked(owner.selected.contains(almacen));

        id.setBackgroundColor(ConstantTable.listColor.getInteger());
        nombre.setBackgroundColor(ConstantTable.listColor.getInteger());
        select.setBackgroundColor(ConstantTable.listColor.getInteger());

        id.setTextColor(ConstantTable.listTextColor.getInteger());
        nombre.setTextColor(ConstantTable.listTextColor.getInteger());
        select.setTextColor(ConstantTable.listTextColor.getInteger());
    }
    @OnCheckedChanged(R.id.select)
    void onCheckedChanged(boolean checked) {
        // Skips callbacks that arrive before any warehouse has been bound to this row.
        if (almacen == null) {
            return;
        }
        if (checked) {
            owner.selected.add(almacen);
        } else {
            owner.selected.remove(almacen);
        }
    }
}
