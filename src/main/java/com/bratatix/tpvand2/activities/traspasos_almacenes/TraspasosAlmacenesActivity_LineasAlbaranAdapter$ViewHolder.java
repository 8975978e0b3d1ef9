package com.bratatix.tpvand2.activities.traspasos_almacenes;

import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bratatix.loomis.R;

import java.util.Locale;

import app.model.Linea;

/** One line row: a check box, the description and the quantity; marked lines are highlighted. */
class TraspasosAlmacenesActivity_LineasAlbaranAdapter$ViewHolder {
    final LineasAlbaranListAdapter adapter;
    final View itemView;
    final CheckBox lineaCheck;
    final TextView descripcionText;
    final TextView cantidadText;
    Linea linea;

    TraspasosAlmacenesActivity_LineasAlbaranAdapter$ViewHolder(LineasAlbaranListAdapter adapter, View root) {
        this.adapter = adapter;
        this.itemView = root;
        lineaCheck = root.findViewById(R.id.lineaCheck);
        descripcionText = root.findViewById(R.id.descripcionText);
        cantidadText = root.findViewById(R.id.cantidadText);
    }

    void bind(Linea linea) {
        this.linea = linea;
        // The listener is cleared first, so setting the recycled row's state fires nothing.
        lineaCheck.setOnCheckedChangeListener(null);
        lineaCheck.setChecked(adapter.selectedLineas.contains(linea));
        lineaCheck.setOnCheckedChangeListener(new LineaCheckedChangeListener(this, linea));
        itemView.setOnClickListener(new LineaClickListener(this, linea));
        descripcionText.setText(linea.getDescripcion());
        cantidadText.setText(String.format(Locale.getDefault(), "%.2f", linea.getCantidad()));
        refresh();
    }

    void refresh() {
        final boolean marked = adapter.selectedLineas.contains(linea) || adapter.checkedLineas.contains(linea);
        itemView.setBackgroundColor(marked ? Color.rgb(255, 224, 130) : Color.TRANSPARENT);
    }
}
