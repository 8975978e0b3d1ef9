/*
 * Forwards a table button click, identified by the view id, to the activity's onTableClicked.
 * Clicks are ignored while pendientes.tablePanel is disabled.
 */
package com.bratatix.tpvand2;

import android.view.View;

class PendientesTableClickListener implements View.OnClickListener {

    final TableButtonsAdapter adapter;

    PendientesTableClickListener(TableButtonsAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        if (pendientes.tablePanel.isEnabled()) {
            adapter.activity.onTableClicked(view.getId());
        }
    }
}
