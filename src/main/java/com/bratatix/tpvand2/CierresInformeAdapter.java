package com.bratatix.tpvand2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Closings of the report: date, number, station, total, the amount of each payment method shown,
 * the card tips when shown, the count and the difference.
 */
class CierresInformeAdapter extends BaseAdapter {
    final informe_cierres_de_caja owner;
    final Context context;

    CierresInformeAdapter(informe_cierres_de_caja owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public int getCount() {
        return owner.cierres.size();
    }

    @Override
    public Object getItem(int position) {
        return owner.cierres.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CashClosing c = owner.cierres.get(position);
        List<String> texts = new ArrayList<>();
        texts.add(c.endDate == null ? "" : owner.displayDateFormat.format(c.endDate));
        texts.add("" + c.number);
        texts.add("" + c.station);
        texts.add(owner.moneyFormat.format(c.total));
        for (CashClosingPayment line : c.lines) {
            if (Boolean.TRUE.equals(owner.visibleByMethod.get(line.method))) texts.add(owner.moneyFormat.format(line.amount));
        }
        if (owner.showBoteDorrevex) texts.add(owner.moneyFormat.format(c.cardTip));
        texts.add(owner.moneyFormat.format(c.counted));
        texts.add(owner.moneyFormat.format(c.difference));
        return ClosingRowsAdapter.cells(context, convertView, texts);
    }
}
