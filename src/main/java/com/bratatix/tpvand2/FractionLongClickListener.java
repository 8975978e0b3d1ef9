package com.bratatix.tpvand2;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class FractionLongClickListener implements AdapterView.OnItemLongClickListener {
    final fracciones screen;

    public boolean onItemLongClick(AdapterView adapter, View view, int i, long l) {
        // The list position indexes fracciones.rows directly. Column 2 is sent as id_cliente and
        // column 0 as of.
        String nombre = fracciones.rows[i][2];

        Intent intent = new Intent(screen, fraccion.class);

        intent.putExtra("id_cliente", nombre);
        intent.putExtra("of", fracciones.rows[i][0]);

        screen.startActivityForResult(intent, 0);
        // Returning true consumes the long press.
        return true;
    }

    FractionLongClickListener(fracciones fracciones) {
        screen = fracciones;
    }
}
