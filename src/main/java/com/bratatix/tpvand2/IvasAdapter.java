package com.bratatix.tpvand2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

/** VAT summary of the closing: base, rate and tax. */
class IvasAdapter extends BaseAdapter {
    final cierrecaja owner;
    final Context context;

    IvasAdapter(cierrecaja owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public int getCount() {
        return owner.numIvas;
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
        String[] texts = { owner.ivasRows[position][1], owner.ivasRows[position][2], owner.ivasRows[position][3] };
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
}
