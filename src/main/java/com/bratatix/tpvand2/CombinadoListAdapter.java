/*
 * Shows a fixed list of names in the filas_combinados row layout, with text sized from
 * pendientes.fontSize and coloured with articulos.highlightColor. Rows get no click or touch
 * listener, unlike CombinadoAdapter.
 */
package com.bratatix.tpvand2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.util.TypedValue;

import com.bratatix.loomis.R;

import java.util.List;

class CombinadoListAdapter extends ArrayAdapter {
    final articulos owner;

    CombinadoListAdapter(articulos owner, Context context, int resourceId, List objects) {
        super(context, resourceId, objects);
        this.owner = owner;
    }

    @Override // android.widget.ArrayAdapter, android.widget.Adapter
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (convertView == null) {
            v = LayoutInflater.from(getContext()).inflate(R.layout.filas_combinados, parent, false);
        }
        View idview = v.findViewById(R.id.nombre);
        if (idview instanceof TextView) {
            TextView nombre = (TextView) idview;
            // Items must be Strings, because for any other object this cast throws
            // ClassCastException.
            nombre.setText((String) getItem(position));
            // 8 px above pendientes.fontSize, so a fontSize of 12 gives 20 px.
            nombre.setTextSize(TypedValue.COMPLEX_UNIT_PX, 8.0f + pendientes.fontSize.floatValue());
            nombre.setTextColor(articulos.highlightColor);
        }
        return v;
    }
}
