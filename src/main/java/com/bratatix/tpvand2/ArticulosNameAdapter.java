/*
 * Renders each string in the list as a filas_combinados row, writing it into the row's nombre view
 * with a size and colour taken from shared static settings.
 */
package com.bratatix.tpvand2;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bratatix.loomis.R;

import java.util.List;

class ArticulosNameAdapter extends ArrayAdapter<String> {
    final articulos owner;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        // Only a null convertView inflates a new row. Text, size and colour are set again on every
        // call, so a recycled row doesn't keep its previous position's values.
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            view = inflater.inflate(R.layout.filas_combinados, parent, false);
        }

        View textView = view.findViewById(R.id.nombre);
        // If the layout's nombre view isn't a TextView, the row is returned without text or
        // styling.
        if (textView instanceof TextView) {
            TextView tv = (TextView) textView;
            tv.setText(getItem(position));
            // Size is in raw pixels: a fontSize of 20 gives 28px text.
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, pendientes.fontSize.floatValue() + 8);
            tv.setTextColor(articulos.highlightColor);
        }
        return view;
    }

    ArticulosNameAdapter(articulos owner, Context context, int resource, List<String> objects) {
        super(context, resource, objects);
        this.owner = owner;
    }
}
