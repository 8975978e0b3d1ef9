package com.bratatix.tpvand2;

import android.view.View;
import android.widget.AdapterView;

class CierreCajaItemClickListener implements AdapterView.OnItemClickListener {
    final cierrecaja screen;

    @Override
    public void onItemClick(AdapterView<?> av, View view, int position, long id) {
        // Positions at or beyond entries.size() are ignored, so extra list rows open nothing.
        if(position< screen.entries.size()) {
            screen.showEntry((CashEntry) screen.entries.get(position));
        }
    }

    CierreCajaItemClickListener(cierrecaja cierrecaja) {
        screen = cierrecaja;
    }
}
