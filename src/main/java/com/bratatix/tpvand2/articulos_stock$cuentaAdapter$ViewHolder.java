package com.bratatix.tpvand2;

import android.view.View;
import android.widget.TextView;

import com.bratatix.loomis.R;

/** Views of one row of filasarticulos_stock. */
class articulos_stock$cuentaAdapter$ViewHolder {
    final ArticuloStockAdapter adapter;
    final TextView nombreAlmacen;
    final TextView nombreArticulo;
    final TextView stock;
    final TextView stockMinimo;

    articulos_stock$cuentaAdapter$ViewHolder(ArticuloStockAdapter adapter, View row) {
        this.adapter = adapter;
        nombreAlmacen = (TextView) row.findViewById(R.id.nombreAlmacen);
        nombreArticulo = (TextView) row.findViewById(R.id.nombreArticulo);
        stock = (TextView) row.findViewById(R.id.stock);
        stockMinimo = (TextView) row.findViewById(R.id.stockMinimo);
    }
}
