/*
 * When a row of the ivas list is tapped, opens the iva screen and waits for its result with
 * request code 0. The shared ivas.items table is indexed by row position; column 2 goes out as the
 * "id_iva" extra, and a row whose column 1 is null is ignored.
 */
package com.bratatix.tpvand2;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class IvasItemClickListener implements AdapterView.OnItemClickListener {
    final ivas activity;

    IvasItemClickListener(ivas activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent,  final View view, int position, long id) {
        // click sobre el valor;
        if (ivas.items[position][1] != null) {
            final String idIva = ivas.items[position][2];
            final Intent intent = new Intent(activity, iva.class);
            intent.putExtra("id_iva", idIva);
            activity.startActivityForResult(intent, 0);
        }
    }
}
