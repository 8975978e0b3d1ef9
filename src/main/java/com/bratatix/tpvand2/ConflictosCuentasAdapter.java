package com.bratatix.tpvand2;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/** The accounts in conflict (conflictos.cuentas): hour, number, room, table, amount, payment, client, post, operator. */
class ConflictosCuentasAdapter extends BaseAdapter {
    final conflictos owner;
    private final Context context;

    ConflictosCuentasAdapter(Context context, conflictos owner) {
        this.context = context;
        this.owner = owner;
    }

    @Override public int getCount() { return owner.pedcount; }

    @Override public Object getItem(int position) { return conflictos.cuentas[position]; }

    @Override public long getItemId(int position) { return position; }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        String[] r = conflictos.cuentas[position];
        StringBuilder sb = new StringBuilder();
        for (int col : new int[] {11, 12, 6, 7, 9, 18, 15, 16, 14})
            sb.append(AppUtils.nullToEmpty(r[col])).append("  ");
        tv.setText(sb.toString().trim());
        tv.setPadding(8, 8, 8, 8);
        tv.setTextColor(Color.BLACK);
        tv.setBackgroundColor(position == owner.cuentaIndex && !owner.cuentaSelected.equals("0") ? 0xFFBBDEFB : Color.TRANSPARENT);
        return tv;
    }
}
