package com.bratatix.tpvand2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A list of the closing screen: one row per entry, the cells that row() gives side by side. */
abstract class ClosingRowsAdapter extends BaseAdapter {
    final cierrecaja owner;
    final Context context;

    ClosingRowsAdapter(cierrecaja owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    abstract String[] row(int position);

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
        return cells(context, convertView, java.util.Arrays.asList(row(position)));
    }

    /** A row of equal-width text cells, in convertView when that is a row already. */
    static LinearLayout cells(Context context, View convertView, Iterable<String> texts) {
        LinearLayout line = convertView instanceof LinearLayout ? (LinearLayout) convertView : new LinearLayout(context);
        line.removeAllViews();
        for (String text : texts) {
            TextView cell = new TextView(context);
            cell.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0F));
            cell.setText(text == null ? "" : text);
            line.addView(cell);
        }
        return line;
    }
}
