package com.bratatix.tpvand2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Accounts of the closing, one row per CashEntry in the order of the headers (time, number,
 * room, table, amount, client, diners, station, operator, concept, payment code), then the
 * amounts per payment method that rellenarFormasCuenta lays out.
 */
class CuentasCierreAdapter extends ClosingRowsAdapter {
    CuentasCierreAdapter(cierrecaja owner, Context context) {
        super(owner, context);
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
    String[] row(int position) {
        CashEntry c = owner.cuentas.get(position);
        return new String[] { c.fechaFin == null ? "" : pendientes.dateFormat.format(c.fechaFin), c.serieNumero, c.zona,
            c.mesa, owner.importeFormat.format(c.total), c.cliente, "" + c.comensales, "" + c.idPuesto, c.operario,
            c.observaciones, c.idCobro };
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row = (LinearLayout) super.getView(position, convertView, parent);
        LinearLayout formas = new LinearLayout(context);
        owner.rellenarFormasCuenta(owner.cuentas.get(position), formas);
        row.addView(formas);
        return row;
    }
}
