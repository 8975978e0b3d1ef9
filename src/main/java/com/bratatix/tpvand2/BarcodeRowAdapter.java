/*
 * Binds the rows of articulos_barras.fracciones to editable barcode rows. Each row has a barcode,
 * a quantity, five prices and a checkbox. Each row view is inflated once and keeps a
 * BarcodeRowHolder in its tag. On every bind the fields are filled from the row's columns and
 * fresh focus and check listeners are installed. A step marker, stp, records how far getView got,
 * and both error toasts report it.
 */
package com.bratatix.tpvand2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;

import app.ui.ToastUtils;

import com.bratatix.loomis.R;

public class BarcodeRowAdapter
        extends BaseAdapter {

    private Context context;

    final articulos_barras articulos;

    public BarcodeRowAdapter(articulos_barras owner, Context context) {
        super();
        articulos = owner;
        this.context = context;

    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // stp is set as each stage is reached, so the toast in the outer catch shows where binding
        // failed.
        String stp = "1";

        try {

            BarcodeRowHolder waitList = null;

            if (convertView == null) {
                stp = "2";
                // Inflated without a parent, so the layout's root params are not applied from a
                // container.
                convertView = LayoutInflater.from(context).inflate(R.layout.filas_codigosbarras, null);
                waitList = new BarcodeRowHolder(BarcodeRowAdapter.this);

                stp = "3";

				/* referencias a las cosas de las celdas */

                waitList.barcode = (EditText) convertView.findViewById(R.id.ET_BARRAS);
                waitList.checkBox = ((CheckBox) convertView.findViewById(R.id.CheckBox01));
                waitList.checkBox.setTag(position);
                waitList.quantity = (EditText) convertView.findViewById(R.id.ET_CANTIDAD);

                waitList.price1 = (EditText) convertView.findViewById(R.id.ET_PVP1);
                waitList.price2 = (EditText) convertView.findViewById(R.id.ET_PVP2);
                waitList.price3 = (EditText) convertView.findViewById(R.id.ET_PVP3);
                waitList.price4 = (EditText) convertView.findViewById(R.id.ET_PVP4);
                waitList.price5 = (EditText) convertView.findViewById(R.id.ET_PVP5);
                // The text watcher is added only when the view is created, so each row view
                // carries exactly one BarcodePriceWatcher for its holder.
                waitList.price1.addTextChangedListener(new BarcodePriceWatcher(this, waitList));

                stp = "4";
                convertView.setTag(waitList); // grabar
                stp = "5";
            } else {
                stp = "1";
            }

            // Both branches end here, so the holder is always read back from the tag, whether it
            // was just stored or came with a recycled view.
            waitList = (BarcodeRowHolder) convertView.getTag(); // leer
            waitList.checkBox.setText("");

            // Column mapping: 1 is the barcode, 2 the quantity, 3 to 7 the five prices and 13 the
            // check flag.
            waitList.barcode.setText( articulos.fracciones[position][1]);
            waitList.quantity.setText( articulos.fracciones[position][2]);
            waitList.price1.setText( articulos.fracciones[position][3]);
            // A new focus listener replaces the previous one on each bind.
            waitList.price1.setOnFocusChangeListener(new BarcodePriceFocusListener(this));
            waitList.price2.setText( articulos.fracciones[position][4]);
            waitList.price3.setText( articulos.fracciones[position][5]);
            waitList.price4.setText( articulos.fracciones[position][6]);
            waitList.price5.setText( articulos.fracciones[position][7]);

            stp = "7";

            // The check listener for this position is installed before setChecked below, so a
            // state change caused by binding reaches this row's listener, not the one the recycled
            // view had before.
            waitList.checkBox.setOnCheckedChangeListener(new BarcodeCheckListener(this,position));

            try {
                // Only "1" checks the box. Null or any other value leaves it unchecked.
                if ( articulos.fracciones[position][13] != null) {
                    if ( articulos.fracciones[position][13].equals("1"))
                        waitList.checkBox.setChecked(true);
                    else
                        waitList.checkBox.setChecked(false);
                } else
                    waitList.checkBox.setChecked(false);
            } catch (Exception ex) {

                // This inner catch keeps a failure on the flag column from skipping the rest of
                // the bind.
                ToastUtils.showToast("ERROR FR: uno" + position + " " + ex.toString());
            }

        } catch (Exception ex) {
            // Any failure is toasted with the step and position, and the possibly half-filled view
            // is still returned.
            ToastUtils.showToast("dcd " + stp + " " + position + " " + ex.toString());
        }

        return convertView;
    }

    @Override
    public int getCount() {
        // The row count comes from numFracciones, not from the length of the fracciones array.
        return  articulos.numFracciones;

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
