/*
 * Feeds a list with the rows of owner.ctTable, drawing each row as a single CheckBox labelled with
 * column 1. The box's ticked state is read from and written straight back into column 2 of that
 * same shared array, so owner sees each tick without a separate save step.
 */
package com.bratatix.tpvand2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

/** The fraction catalogue (ct011997) on the article card; ticking a row marks it in column 2 for adding. */
class FractionRowAdapter extends BaseAdapter {
    final articulos owner;
    final Context context;

    FractionRowAdapter(articulos owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    /**
     * A null ctCount is treated as an empty list. getItem and getView index ctTable below this
     * count, so ctCount must not exceed the array's length.
     */
    @Override public int getCount() { return owner.ctCount == null ? 0 : owner.ctCount; }
    @Override public Object getItem(int position) { return owner.ctTable[position]; }
    @Override public long getItemId(int position) { return position; }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FractionRowHolder holder;
        if (convertView == null) {
            CheckBox check = new CheckBox(context);
            holder = new FractionRowHolder(this);
            holder.checkBox = check;
            // One CheckBox serves as both holder fields, because a CheckBox shows its own label
            // text.
            holder.textView = check;
            check.setTag(holder);
            convertView = check;
        } else {
            holder = (FractionRowHolder) convertView.getTag();
        }
        String[] row = owner.ctTable[position];
        // This is cleared first because a recycled view still carries the previous row's listener,
        // and setChecked would otherwise write this row's state into that earlier row.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.textView.setText(row[1]);
        holder.checkBox.setChecked("1".equals(row[2]));
        holder.checkBox.setOnCheckedChangeListener((b, checked) -> row[2] = checked ? "1" : "0");
        return convertView;
    }
}
