/*
 * Binds each row of fcobro.puestosData, a string matrix indexed by row then column, to a list row
 * with two labels, a text field and two check boxes. Columns 1, 2 and 4 are shown as text. Columns
 * 3 and 6 are flags, and only "1" ticks their box. Listeners are rebuilt on every bind with the
 * current position, so callbacks from recycled rows point at the row now shown. Failures while
 * binding are shown as toasts instead of propagating.
 */
package com.bratatix.tpvand2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import app.ui.ToastUtils;

import com.bratatix.loomis.R;

public class PuestosFormasCobroAdapter extends BaseAdapter {
    /**
     * Shared data source. puestosCount must not exceed the number of rows in puestosData, or
     * binding throws and shows the dcd toast.
     */
    final fcobro cobro;

    private Context context;

    public PuestosFormasCobroAdapter(fcobro cobro, Context context) {
        super();
        this.cobro = cobro;
        this.context = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        RowHolder holder;
        try {
            if (convertView == null) {
                holder = new RowHolder(this);
                // Inflated with a null parent, so the row root's XML layout parameters are
                // dropped. Styling runs only here, when a row is first created, not when it is
                // reused.
                convertView = LayoutInflater.from(context).inflate(R.layout.filas_puestos_formas_cobro, null);

                if (convertView instanceof ViewGroup) {
                    ViewGroup root = (ViewGroup) convertView;
                    if (DatabaseHelper.useCustomColors) {
                        PrinterHelper.styleRowCustom(root, true, DatabaseHelper.customListColor, DatabaseHelper.customTextColor);
                    } else {
                        PrinterHelper.styleRow(root, true);
                    }
                }

                holder.label = (TextView) convertView.findViewById(R.id.tv_nombre_puesto);
                holder.detail = (TextView) convertView.findViewById(R.id.tv_numero_puesto);

                holder.checkBox = (CheckBox) convertView.findViewById(R.id.CheckBox01);
                // This tag is set only when the row is created, so a recycled row's box keeps its
                // first position. The checked listener below carries the current one.
                holder.checkBox.setTag(position);

                holder.input = (EditText) convertView.findViewById(R.id.ET_PVP1);
                holder.enabledBox = (CheckBox) convertView.findViewById(R.id.abrirCajonCheck);

                convertView.setTag(holder);
                convertView.setTag(R.id.CheckBox01, holder.checkBox);
                convertView.setTag(R.id.ET_PVP1, holder.input);
            } else {
                holder = (RowHolder) convertView.getTag();
            }

            holder.detail.setText(cobro.puestosData[position][1]);
            holder.label.setText(cobro.puestosData[position][2]);

            // Unlike the check-box listeners, the focus listener is given no position. The field's
            // tag and id are instead both reset to the current position on each bind.
            holder.input.setTag(position);
            holder.input.setId(position);
            holder.input.setText(cobro.puestosData[position][4]);
            holder.input.setOnFocusChangeListener(new PuestosFocusChangeListener(this));
            // Listeners are attached before the setChecked calls below, so a programmatic state
            // change on a recycled row fires them with this row's position.
            holder.checkBox.setOnCheckedChangeListener(new PuestosCheckedListener(this, position));
            holder.enabledBox.setOnCheckedChangeListener(new PuestosDrawerCheckedListener(this, position));

            try {
                // Column 6 drives the second box: null or any value other than "1" clears it. A
                // row too short to have that column produces an ERROR FR toast, and binding
                // carries on.
                if (cobro.puestosData[position][6] == null) {
                    holder.enabledBox.setChecked(false);
                } else if (cobro.puestosData[position][6].equals("1")) {
                    holder.enabledBox.setChecked(true);
                } else {
                    holder.enabledBox.setChecked(false);
                }
            } catch (Exception e) {
                String errorMessage = "ERROR FR: " + position + " " + e.toString();
                ToastUtils.showToast(errorMessage);
            }

            try {
                // Column 3 drives the first box under the same rule, in its own try so one failure
                // doesn't skip the other box.
                if (cobro.puestosData[position][3] == null) {
                    holder.checkBox.setChecked(false);
                } else if (cobro.puestosData[position][3].equals("1")) {
                    holder.checkBox.setChecked(true);
                } else {
                    holder.checkBox.setChecked(false);
                }
            } catch (Exception e) {
                String errorMessage = "ERROR FR: " + position + " " + e.toString();
                ToastUtils.showToast(errorMessage);
            }
        } catch (Exception e) {
            String errorMessage = "dcd " + position + " " + e.toString();
            ToastUtils.showToast(errorMessage);
        }

        return convertView;
    }

    @Override
    public int getCount() {
        // The count comes from puestosCount, not from puestosData.length.
        return cobro.puestosCount;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

}
