/*
 * Lists a customer's invoices with a check box per row, reading every field from the static
 * cliente.facturaRows table. Each row is inflated once, coloured with either the database custom
 * colours or the ConstantTable list colours, and then recycled through a FacturaRowHolder kept as
 * the view tag. Each bind stores the position in the check box tag, attaches a fresh
 * FilaFrasCheckListener for it, fills six text fields, sets the check state and applies text and
 * background colours. Failures become toasts tagged with a step label instead of exceptions
 * reaching the list.
 */
package com.bratatix.tpvand2;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import app.model.ConstantTable;
import app.ui.ToastUtils;

import com.bratatix.loomis.R;

public class FilaFrasAdapter extends BaseAdapter {
    final cliente owner;
    private Context context;

    public FilaFrasAdapter(cliente owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public int getCount() {
        // The count follows the static array, so replacing cliente.facturaRows and notifying the
        // adapter changes how many rows appear.
        return cliente.facturaRows.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    @Override
    public View getView(int i, View child, ViewGroup parent) {
        // Printed in every error toast to show how far binding got before failing.
        String step = "uno";
        FacturaRowHolder holder;
        if (child == null) {
            try {
                child = LayoutInflater.from(this.context).inflate(R.layout.filas_fras_simplificadas, null);
                // Container colours are applied only here at inflation; recycled rows are not
                // re-coloured by this block.
                if (child instanceof ViewGroup) {
                    ViewGroup container = (ViewGroup) child;
                    // Database.useCustomColors selects the custom text and background pair;
                    // otherwise the ConstantTable list text and list colours are used.
                    if (Database.useCustomColors) {
                        AppUtils.setViewColors(container, true, Database.customTextColor, Database.customBackgroundColor);
                    } else {
                        AppUtils.setViewColors(container, true, ConstantTable.listTextColor.getInteger(), ConstantTable.listColor.getInteger());
                    }
                }
                holder = new FacturaRowHolder(this);
                holder.nombre = (TextView) child.findViewById(R.id.NOMBRE);
                holder.fecha = (TextView) child.findViewById(R.id.tv_fecha);
                holder.importe = (TextView) child.findViewById(R.id.tv_importe);
                holder.zona = (TextView) child.findViewById(R.id.zona);
                holder.mesa = (TextView) child.findViewById(R.id.mesa);
                holder.numero = (TextView) child.findViewById(R.id.numero);
                holder.checkBox = (CheckBox) child.findViewById(R.id.CheckBox01);
                child.setTag(holder);
                // The position lives in the check box tag. Recycled views refresh it in the else
                // branch because they come back for a different index.
                holder.checkBox.setTag(Integer.valueOf(i));
            } catch (Exception e) {
                ToastUtils.showToast("ERROR 2FR: " + step + " " + i+" "+e.toString());
                return child;
            }
        } else {
            // A recycled view already carries its holder from inflation, so only the position tag
            // needs updating.
            try {
                ((FacturaRowHolder) child.getTag()).checkBox.setTag(Integer.valueOf(i));
            } catch (Exception e2) {
                ToastUtils.showToast("ERROR 2FR: " + step + " " + i+" "+e2.toString());
                return child;
            }
        }
            try{
                holder = (FacturaRowHolder) child.getTag();
                step = "uno5";

            // Attached before setChecked below, so a state change made during binding goes to the
            // listener for this position, not one left over from the row's earlier position.
            holder.checkBox.setOnCheckedChangeListener(new FilaFrasCheckListener(this, i));
                step = "uno6";
            // Errors in this inner block are tagged "ERROR FR2" and errors in the outer block
            // "ERROR 2FR", so the toast shows which block failed.
            try{
                // Columns 4, 3, 5, 8, 9 and 1 fill nombre, fecha, importe, zona, mesa and numero.
                // Column 0 holds the check flag and column 6 the colour flag.
                holder.nombre.setText(cliente.facturaRows[i][4]);
                holder.fecha.setText(cliente.facturaRows[i][3]);
                holder.importe.setText(cliente.facturaRows[i][5]);
                holder.zona.setText(cliente.facturaRows[i][8]);
                holder.mesa.setText(cliente.facturaRows[i][9]);
                holder.numero.setText(cliente.facturaRows[i][1]);

                // A null column 4 always leaves the box unchecked. Otherwise only a "1" in column
                // 0 checks it.
                if(cliente.facturaRows[i][4]!=null) {
                    if(cliente.facturaRows[i][0].equals("1")){
                        holder.checkBox.setChecked(true);
                    }else{holder.checkBox.setChecked(false);}
                }else{
                    holder.checkBox.setChecked(false);
                }

                // A "1" in column 6 selects blue text for all six fields, and any other value
                // selects black.
                if (AppUtils.nullToEmpty(cliente.facturaRows[i][6]).equals("1")) {
                    holder.nombre.setTextColor(Color.BLUE);
                    holder.fecha.setTextColor(Color.BLUE);
                    holder.importe.setTextColor(Color.BLUE);
                    holder.zona.setTextColor(Color.BLUE);
                    holder.mesa.setTextColor(Color.BLUE);
                    holder.numero.setTextColor(Color.BLUE);
                } else {
                    holder.nombre.setTextColor(Color.BLACK);
                    holder.fecha.setTextColor(Color.BLACK);
                    holder.importe.setTextColor(Color.BLACK);
                    holder.zona.setTextColor(Color.BLACK);
                    holder.mesa.setTextColor(Color.BLACK);
                    holder.numero.setTextColor(Color.BLACK);
                }

                // These run on every bind after the branch above. As a result, each field ends
                // with a listColor background and a listTextColor text colour, which replace both
                // the colours chosen above and those applied to the container at inflation.
                holder.checkBox.setBackgroundColor(ConstantTable.listColor.getInteger());
                holder.nombre.setBackgroundColor(ConstantTable.listColor.getInteger());
                holder.fecha.setBackgroundColor(ConstantTable.listColor.getInteger());
                holder.importe.setBackgroundColor(ConstantTable.listColor.getInteger());
                holder.zona.setBackgroundColor(ConstantTable.listColor.getInteger());
                holder.mesa.setBackgroundColor(ConstantTable.listColor.getInteger());
                holder.numero.setBackgroundColor(ConstantTable.listColor.getInteger());
                holder.nombre.setTextColor(ConstantTable.listTextColor.getInteger());
                holder.fecha.setTextColor(ConstantTable.listTextColor.getInteger());
                holder.importe.setTextColor(ConstantTable.listTextColor.getInteger());
                holder.zona.setTextColor(ConstantTable.listTextColor.getInteger());
                holder.mesa.setTextColor(ConstantTable.listTextColor.getInteger());
                holder.numero.setTextColor(ConstantTable.listTextColor.getInteger());
            }catch(Exception e){ ToastUtils.showToast("ERROR FR2: " + step+ " " + i+" "+e.toString());}
            }catch(Exception e){ ToastUtils.showToast("ERROR 2FR: " + step+ " " + i+" "+e.toString());}
        // The row is returned even when binding failed, in which case it keeps whatever it last
        // displayed.
        return child;
    }

}
