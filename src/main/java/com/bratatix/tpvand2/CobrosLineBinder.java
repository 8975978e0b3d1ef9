package com.bratatix.tpvand2;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import app.adapters.ItemBinder;

import com.bratatix.loomis.R;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * One payment of the refund screen: date, payment method, amount, tip and whether it was refunded
 * (id_orig 1) or is itself a refund (2, or 6 when the sale is linked); the selected one is marked.
 */
class CobrosLineBinder extends ItemBinder<ResultSet> {
    final CobrosSelector selector;
    View row;
    TextView fecha;
    TextView formaCobro;
    TextView importe;
    TextView propina;
    TextView estado;

    CobrosLineBinder(CobrosSelector selector) {
        this.selector = selector;
    }

    @Override
    public void initViews(Context context, View view, int position) {
        row = view;
        fecha = view.findViewById(R.id.fechaLabel);
        formaCobro = view.findViewById(R.id.formaCobroLabel);
        importe = view.findViewById(R.id.importeLabel);
        propina = view.findViewById(R.id.propinaLabel);
        estado = view.findViewById(R.id.estadoLabel);
    }

    @Override
    public void bindData(int position, ResultSet cobro) {
        try {
            fecha.setText(cobro.getTimestamp("fecha") != null ? new SimpleDateFormat("dd/MM/yy HH:mm", Locale.getDefault()).format(cobro.getTimestamp("fecha")) : "");
            formaCobro.setText(cobro.getString("nombre_forma_cobro") != null ? cobro.getString("nombre_forma_cobro") : cobro.getString("codigo_forma_cobro"));
            importe.setText(String.format(Locale.getDefault(), "%.2f", cobro.getDouble("importe")));
            propina.setText(cobro.getDouble("propina") != 0 ? String.format(Locale.getDefault(), "%.2f", cobro.getDouble("propina")) : "");
            int origen = cobro.getInt("id_orig");
            estado.setText(origen == 1 ? "DEVUELTO" : origen != 0 ? "DEVOLUCIÓN" : "");
            row.setBackgroundColor(cobro.getInt("id") == selector.selectedId ? Color.rgb(255, 224, 130) : Color.TRANSPARENT);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }
}
