/*
 * Calls refresh on the puestos screen each time the bound view is clicked.
 */
package com.bratatix.tpvand2;

import android.view.View;

class PuestosRefreshListener implements View.OnClickListener {
    final puestos screen;

    public void onClick(View v) {
        screen.refresh();
    }

    PuestosRefreshListener(puestos puestos) {
        screen = puestos;
    }
}
