package com.bratatix.tpvand2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Accounts of the closing, one row per CashEntry in the order of the headers (time, number,
 * room, table, amount, client, diners, station, operator, concept, payment code), then the
 * amounts per payment method that rellenarFormasCuenta lays out.
 */
class CuentasCierreAdapter extends BaseAdapter {
    final cierrecaja owner;
    final Context context;

    CuentasCierreAdapter(cierrecaja owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public int getCount() {
        return owner.cuentas.size();
    }

    @Override
    public Object getItem(int position) {
        return owner.cuentas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CashEntry c = owner.cuentas.get(position);
        String[] texts = { c.fechaFin == null ? "" : pendientes.dateFormat.format(c.fechaFin), c.serieNumero, c.zona,
            c.mesa, owner.importeFormat.format(c.total), c.cliente, "" + c.comensales, "" + c.idPuesto, c.operario,
            c.observaciones, c.idCobro };
        LinearLayout row = convertView instanceof LinearLayout ? (LinearLayout) convertView : new LinearLayout(context);
        row.removeAllViews();
        for (String text : texts) {
            TextView cell = new TextView(context);
            cell.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0F));
            cell.setText(text == null ? "" : text);
            row.addView(cell);
        }
        LinearLayout formas = new LinearLayout(context);
        owner.rellenarFormasCuenta(c, formas);
        row.addView(formas);
        return row;
    }
}
