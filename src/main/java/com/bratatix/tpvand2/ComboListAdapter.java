/*
 * Shows a list of strings as filas_combinados rows for the articulos screen. Each row's name text
 * takes its size and color from static values shared on the pendientes and articulos classes.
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

class ComboListAdapter extends ArrayAdapter {
    final articulos screen;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        // Recycled rows are reused, and only a null convertView is inflated; attachToRoot is false
        // so the list attaches the row itself.
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            view = inflater.inflate(R.layout.filas_combinados, parent, false);
        }

        View nameView = view.findViewById(R.id.nombre);
        // The instanceof check skips styling when nombre is missing or is not a TextView, instead
        // of failing on a cast.
        if (nameView instanceof TextView) {
            TextView name = (TextView) nameView;
            name.setText((String) getItem(position));
            // Size is in raw pixels, eight more than pendientes.fontSize, e.g. 16 becomes 24.
            name.setTextSize(TypedValue.COMPLEX_UNIT_PX, 8 + pendientes.fontSize);
            name.setTextColor(articulos.accentColor);
        }

        return view;
    }

    ComboListAdapter(articulos screen, Context context, int i, List strings) {
        super(context, i, strings);
        this.screen = screen;
    }
}
