package com.bratatix.tpvand2.pantallaincidenciasfacturas;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.bratatix.loomis.R;

import app.adapters.ItemBinder;
import app.invoicing.RectificationLine;
import app.migration.ViewStyler;

/** Binds one sale of the preview page: its serie/number, its total and the rectified total. */
public class SaleRowAdapter extends ItemBinder<RectificationLine> {
    TextView descripcion;
    TextView importe;
    TextView rectificadoImporte;
    final PantallaRectificacionMasivaActivity activity;

    @Override
    public void initViews(Context context, View view, int position) {
        ViewStyler.styleView(view);
        descripcion = view.findViewById(R.id.descripcion);
        importe = view.findViewById(R.id.importe);
        rectificadoImporte = view.findViewById(R.id.rectificado_importe);
        for (TextView tv : new TextView[]{descripcion, importe, rectificadoImporte}) {
            tv.setTypeface(Typeface.DEFAULT);
        }
    }

    @Override
    public void bindData(int position, RectificationLine sale) {
        descripcion.setText(sale.descripcion);
        importe.setText(sale.importe);
        rectificadoImporte.setText(sale.rectificadoImporte);
    }

    public SaleRowAdapter(PantallaRectificacionMasivaActivity activity) {
        this.activity = activity;
    }
}
