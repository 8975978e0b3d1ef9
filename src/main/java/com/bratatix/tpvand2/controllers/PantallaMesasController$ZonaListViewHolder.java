/*
 * Fills one row of the zone list with the zone's name and marks the row at the controller's
 * selectedZoneIndex as selected.
 */
package com.bratatix.tpvand2.controllers;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bratatix.loomis.R;
import com.bratatix.tpvand2.ScreenMetrics;

import app.migration.ThemeApplier;

import app.model.Zona;

public class PantallaMesasController$ZonaListViewHolder extends app.adapters.ItemBinder<Zona> {
    @BindView(R.id.nombre)
    TextView nombre;
    @BindView(R.id.root)
    ViewGroup root;
    final PantallaMesasController controller;

    @Override
    public void initView(Context c, View v, int position) {
        ButterKnife.bind((Object) this, v);
        ThemeApplier.styleView(v);
        this.nombre.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (ScreenMetrics.fontTiny * 1.5));
        this.nombre.setTextColor(ThemeApplier.getListTextColor());
        this.nombre.setPadding(4, 0, 4, 0);
        // Both minimum-height setters are zeroed so the row can shrink to the text size set above.
        this.nombre.setMinHeight(0);
        this.nombre.setMinimumHeight(0);
    }

    @Override
    public void bindItem(int position, Zona item) {
        this.nombre.setText(item.getName());
        // The selected row gets white text on blue and returns early. Every other row gets both
        // theme colours set back, since a view last bound as the selected row would otherwise keep
        // them.
        if (this.controller.selectedZoneIndex == position) {
            this.nombre.setTextColor(Color.WHITE);
            this.nombre.setBackgroundColor(Color.parseColor("#325aa8"));
            return;
        }
        this.nombre.setBackgroundColor(ThemeApplier.getListBgColor());
        this.nombre.setTextColor(ThemeApplier.getListTextColor());
    }

    public PantallaMesasController$ZonaListViewHolder(PantallaMesasController controller2) {
        this.controller = controller2;
    }
}
