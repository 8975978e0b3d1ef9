package com.bratatix.tpvand2.activities.pedidos;

import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import app.model.SalesLine;

import com.bratatix.loomis.R;

import java.util.Locale;

/** One order line: a check box, the description, the quantity and the amount; marked lines are highlighted. */
class PedidosActivity_LineasPedidoAdapter$ViewHolder {
    final LineasPedidoAdapter adapter;
    final View itemView;
    final CheckBox lineaCheck;
    final TextView descripcionText;
    final TextView cantidadText;
    final TextView importeText;
    SalesLine linea;

    PedidosActivity_LineasPedidoAdapter$ViewHolder(LineasPedidoAdapter adapter, View root) {
        this.adapter = adapter;
        this.itemView = root;
        lineaCheck = root.findViewById(R.id.lineaCheck);
        descripcionText = root.findViewById(R.id.descripcionText);
        cantidadText = root.findViewById(R.id.cantidadText);
        importeText = root.findViewById(R.id.importeText);
    }

    void bindLinea(SalesLine linea) {
        this.linea = linea;
        lineaCheck.setOnCheckedChangeListener(null);
        lineaCheck.setChecked(adapter.selectedLines.contains(linea));
        lineaCheck.setOnCheckedChangeListener(new LineaCheckedListener(this, linea));
        itemView.setOnClickListener(new LineaClickListener(this, linea));
        descripcionText.setText(linea.getDescription());
        cantidadText.setText(String.format(Locale.getDefault(), "%.2f", linea.getQuantity()));
        importeText.setText(String.format(Locale.getDefault(), "%.2f", linea.getAmount()));
        refresh();
    }

    /** Selected lines and lines changed since the last save are highlighted. */
    void refresh() {
        final boolean marked = adapter.selectedLines.contains(linea) || adapter.changedLines.contains(linea);
        itemView.setBackgroundColor(marked ? Color.rgb(255, 224, 130) : Color.TRANSPARENT);
    }
}
