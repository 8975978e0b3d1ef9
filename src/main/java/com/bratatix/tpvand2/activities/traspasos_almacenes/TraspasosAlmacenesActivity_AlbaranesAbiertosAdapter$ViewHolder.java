package com.bratatix.tpvand2.activities.traspasos_almacenes;

import android.view.View;
import android.widget.TextView;

import com.bratatix.loomis.R;

import java.util.Locale;

import app.model.Factura;

/** One open transfer note row: number, date, total and notes; a tap opens it. */
class TraspasosAlmacenesActivity_AlbaranesAbiertosAdapter$ViewHolder {
    final AlbaranesAbiertosListAdapter adapter;
    final View itemView;
    final TextView serieNumeroText;
    final TextView fechaText;
    final TextView totalText;
    final TextView observacionesText;

    TraspasosAlmacenesActivity_AlbaranesAbiertosAdapter$ViewHolder(AlbaranesAbiertosListAdapter adapter, View root) {
        this.adapter = adapter;
        this.itemView = root;
        serieNumeroText = root.findViewById(R.id.serieNumeroText);
        fechaText = root.findViewById(R.id.fechaText);
        totalText = root.findViewById(R.id.importeText);
        observacionesText = root.findViewById(R.id.observacionesText);
    }

    void bind(Factura albaran) {
        serieNumeroText.setText(albaran.getNumero());
        fechaText.setText(albaran.getFecha() != null ? AlbaranesAbiertosListAdapter.DATE_FORMAT.format(albaran.getFecha()) : "");
        totalText.setText(String.format(Locale.getDefault(), "%.2f", albaran.getTotal()));
        observacionesText.setText(albaran.getObservaciones());
        itemView.setOnClickListener(new AlbaranItemClickListener(this, albaran));
    }
}
