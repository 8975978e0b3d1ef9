/*
 * Receives details for account line i and stores the description, promo price and free-copy flag
 * on pendientes.accountLines. The two numeric values become null when they don't parse as
 * integers. It then notifies the lines list adapter and posts a LineDetailsRefresh to the UI
 * thread.
 */
package com.bratatix.tpvand2;

import android.widget.BaseAdapter;

import app.util.ParseUtils2;

class PendientesCallback implements LineDetailsListener
{

    final pendientes activity;

    PendientesCallback(pendientes pendientes1)
    {
        activity = pendientes1;
    }

    @Override
    public void onLineDetails(int i, String descripcion, String precioPromoArticulo, String needFreeCopy)
    {
        pendientes.accountLines.get(i)
                .descrip = descripcion;
        pendientes.accountLines.get(i)
                .promoPrice =
                ParseUtils2.parseIntOrNull(precioPromoArticulo);

        pendientes.accountLines.get(i)
                .freeCopy = ParseUtils2.parseIntOrNull(needFreeCopy);


        ((BaseAdapter) pendientes.linesList.getAdapter()).notifyDataSetChanged();

        activity.runOnUiThread(new LineDetailsRefresh(this));
    }
}
