package com.bratatix.tpvand2;

import android.view.View;
import android.widget.AdapterView;

class CierreCajaItemClickListener implements AdapterView.OnItemClickListener {
    final cierrecaja screen;

    @Override
    public void onItemClick(AdapterView<?> av, View view, int position, long id) {
        // Positions at or beyond cuentas.size() are ignored, so extra list rows open nothing.
        if(position< screen.cuentas.size()) {
            screen.mostrarCobrosCuenta(screen.cuentas.get(position));
        }
    }

    CierreCajaItemClickListener(cierrecaja cierrecaja) {
        screen = cierrecaja;
    }
}
