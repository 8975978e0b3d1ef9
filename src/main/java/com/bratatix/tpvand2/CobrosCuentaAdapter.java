package com.bratatix.tpvand2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Payments (cobros_p1 rows) of the account tapped: method, amount, tendered and change. */
class CobrosCuentaAdapter extends BaseAdapter {
    final cierrecaja owner;
    final Context context;

    CobrosCuentaAdapter(cierrecaja owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public int getCount() {
        return owner.cobrosCuenta.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String[] texts = { row(position, "IDCOBRO"), row(position, "IMPORTE"), row(position, "ENTREGA"), row(position, "CAMBIO") };
        LinearLayout row = convertView instanceof LinearLayout ? (LinearLayout) convertView : new LinearLayout(context);
        row.removeAllViews();
        for (String text : texts) {
            TextView cell = new TextView(context);
            cell.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0F));
            cell.setText(text == null ? "" : text);
            row.addView(cell);
        }
        return row;
    }

    private String row(int position, String column) {
        for (java.util.Map.Entry<String, String> e : owner.cobrosCuenta.get(position).entrySet()) {
            if (e.getKey().equalsIgnoreCase(column)) return e.getValue();
        }
        return "";
    }
}
