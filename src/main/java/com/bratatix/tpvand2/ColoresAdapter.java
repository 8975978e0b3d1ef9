/*
 * Feeds a list of colours that each have a check box. The row count comes from the owner's ss
 * field. Each row shows columns 2 and 4 of the static colores.matrix, and column 1 sets its check
 * state. Rows are recycled through a ColoresRowHolder kept as the view tag, and each bind attaches
 * a fresh ColoresCheckListener for that index. Exceptions are shown as toasts carrying a step
 * label instead of being thrown to the list.
 */
package com.bratatix.tpvand2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import app.ui.ToastUtils;

import com.bratatix.loomis.R;

public class ColoresAdapter extends BaseAdapter {
    final colores owner;
    private Context context;

    public ColoresAdapter(colores owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public int getCount() {
        // The count is ss rather than the matrix length, so ss must not exceed the number of
        // matrix rows. Otherwise the field lookups below go out of bounds and end in the ERROR FR2
        // toast.
        return this.owner.ss;
    }

    @Override
    public Object getItem(int i) {
        // Every position yields null here; row data is read by index straight from colores.matrix.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return (long) i;
    }

    @Override
    public View getView(int i, View child, ViewGroup parent) {
        // The step label records how far binding got and is printed in every error toast.
        String step = "uno";
        ColoresRowHolder holder;
        if (child == null) {
            try {
                child = LayoutInflater.from(this.context).inflate(R.layout.filas_detallescomanda, null);
                holder = new ColoresRowHolder(this);
                holder.idText = (TextView) child.findViewById(R.id.ID);
                holder.detalle = (TextView) child.findViewById(R.id.DETALLE);
                holder.checkBox = (CheckBox) child.findViewById(R.id.CheckBox01);
                child.setTag(holder);
                // The position is stored in the check box tag. The else branch refreshes it
                // because a recycled row serves a different index.
                holder.checkBox.setTag(Integer.valueOf(i));
            } catch (Exception e) {
                ToastUtils.showToast("ERROR 2FR: " + step + " " + i + " " + e.toString());
                return child;
            }
        } else {
            try {
                ((ColoresRowHolder) child.getTag()).checkBox.setTag(Integer.valueOf(i));
            } catch (Exception e2) {
                ToastUtils.showToast("ERROR 2FR: " + step + " " + i + " " + e2.toString());
                return child;
            }
        }
        try {

            holder = (ColoresRowHolder) child.getTag();
            step = "uno5";
            // The listener is attached before setChecked below. Any state change made during
            // binding therefore reaches the listener for this index, not one left over from the
            // row's previous position.
            holder.checkBox.setOnCheckedChangeListener(new ColoresCheckListener(this, i));
            step = "uno6";
            try {
                holder.idText.setText(colores.matrix[i][2]);
                holder.detalle.setText(colores.matrix[i][4]);

                // A null column 4 always leaves the box unchecked. Otherwise only a "1" in column
                // 1 checks it.
                if (colores.matrix[i][4] != null) {
                    if (colores.matrix[i][1].equals("1")) {
                        holder.checkBox.setChecked(true);
                    } else {
                        holder.checkBox.setChecked(false);
                    }
                } else {
                    holder.checkBox.setChecked(false);
                }
            } catch (Exception e) {
                ToastUtils.showToast("ERROR FR2: " + step + " " + i + " " + e.toString());
            }
        } catch (Exception e) {
            ToastUtils.showToast("ERROR 2FR: " + step + " " + i + " " + e.toString());
        }
        return child;
    }

}
