/*
 * Binds owner.rows to single-line rows, showing column 1 of each and colouring the row at
 * owner.selectedIndex green. Views are recycled through a FractionAdapterRowHolder stored as the
 * view's tag, so lookups and sizing happen only when a row is inflated. Any failure during binding
 * is caught and reported in a toast, and the view is still returned.
 */
package com.bratatix.tpvand2;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import app.model.ConstantTable;

import app.ui.ToastUtils;

import com.bratatix.loomis.R;

public class FractionAdapter extends BaseAdapter {
    final FractionHost owner;
    private Context context;

    public FractionAdapter(FractionHost owner, Context context) {
        super();
        this.owner = owner;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FractionAdapterRowHolder holder = null;
        // step records the last stage reached, so the toast in the catch reports where binding
        // failed, together with the position.
        String step = "1";
        try {
            if (convertView == null) {
                step = "2";
                convertView = LayoutInflater.from(this.context).inflate(R.layout.filas_fracciones_at, null);
                holder = new FractionAdapterRowHolder(this);
                step = "3";
                holder.nameView = (TextView) convertView.findViewById(R.id.nombre);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.CheckBox01);
                holder.checkBox.setTag(Integer.valueOf(position));
                // GONE: the checkbox takes no space in this list.
                holder.checkBox.setVisibility(View.GONE);
                View nombreView = convertView.findViewById(R.id.nombre);
                // 1.142857 is 8/7, so a fontMedium of 14 gives 16 px.
                if (nombreView instanceof TextView) {
                    ((TextView) nombreView).setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (ScreenMetrics.fontMedium * 1.1428571428571428d));
                }
                step = "4";
                convertView.setTag(holder);
                step = "5";
            } else {
                // A recycled view already carries its holder, so its lookups and font size from
                // inflation are kept.
                holder = (FractionAdapterRowHolder) convertView.getTag();
            }
            holder.nameView.setText(this.owner.rows[position][1]);
            step = "7";
            // The colour is set on every bind, in both branches, so a recycled row that was once
            // selected does not stay green.
            if (position == this.owner.selectedIndex) {
                holder.nameView.setTextColor(Color.GREEN);
            } else {
                holder.nameView.setTextColor(ConstantTable.listTextColor.getInt());
            }
        } catch (Exception e) {
            ToastUtils.showToast("kjdcd " + step + " " + position + " " + e.toString());
        }
        return convertView;
    }

    @Override
    public int getCount() {
        // The row count follows owner.rows, so replacing that array changes the list after the
        // next refresh.
        return this.owner.rows.length;
    }

    @Override
    public Object getItem(int position) {
        // getItem and getItemId both return the position itself, so callers get the index rather
        // than the row data.
        return Integer.valueOf(position);
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }
}
