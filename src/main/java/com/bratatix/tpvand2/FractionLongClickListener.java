/*
 * On a long press in the fracciones list, opens the fraccion screen for a result, passing two
 * values from the pressed row of the static rows table.
 */
package com.bratatix.tpvand2;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class FractionLongClickListener implements AdapterView.OnItemLongClickListener {
    final fracciones screen;

    public boolean onItemLongClick(AdapterView adapter, View view, int position, long id) {
        // Column 2 of the row is sent as id_cliente and column 0 as of.
        String rowId = fracciones.rows[position][2];

        Intent intent = new Intent(screen, fraccion.class);

        intent.putExtra("id_cliente", rowId);
        intent.putExtra("of", fracciones.rows[position][0]);

        screen.startActivityForResult(intent, 0);
        // Returning true consumes the long press.
        return true;
    }

    FractionLongClickListener(fracciones fracciones) {
        screen = fracciones;
    }
}
