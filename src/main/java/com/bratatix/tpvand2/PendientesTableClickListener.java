package com.bratatix.tpvand2;

import android.view.View;

class PendientesTableClickListener implements View.OnClickListener {

    final TableButtonsAdapter interfaz1;

    PendientesTableClickListener(TableButtonsAdapter adapter) {
        interfaz1 = adapter;
    }

    @Override
    public void onClick(View view) {
        // Clicks are ignored while the table panel is disabled. The view id tells the activity
        // which table was clicked.
        if (pendientes.tablePanel.isEnabled()) {
            interfaz1.activity.onTableClicked(view.getId());
        }
    }
}
