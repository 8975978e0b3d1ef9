/*
 * Narrows the selected item in the beta2025_salas editor by 2 pixels per click. A selected object
 * takes precedence; otherwise the selected table and its label both shrink.
 */
package com.bratatix.tpvand2;

import android.view.View;
import android.widget.RelativeLayout;

class WidthMinusClickListener implements View.OnClickListener {
    final beta2025_salas screen;

    public void onClick(View view) {
        if (screen.selectedObject.intValue() >= 0) {
            ((RelativeLayout.LayoutParams) screen.objectViews[screen.selectedObject.intValue()].getLayoutParams()).width -= 2;
            screen.selectObject(screen.selectedObject);
        } else {
            // The table and label params each lose 2, e.g. 120 becomes 118, are set back on their
            // views, and showSelectionHandles is called with the table index and true.
            RelativeLayout.LayoutParams tableParams = (RelativeLayout.LayoutParams) screen.tableViews[screen.selectedTable.intValue()].getLayoutParams();
            RelativeLayout.LayoutParams tableLabelParams = (RelativeLayout.LayoutParams) screen.tableLabels[screen.selectedTable.intValue()].getLayoutParams();
            tableParams.width -= 2;
            tableLabelParams.width -= 2;
            screen.tableViews[screen.selectedTable.intValue()].setLayoutParams(tableParams);
            screen.tableLabels[screen.selectedTable.intValue()].setLayoutParams(tableLabelParams);
            screen.showSelectionHandles(screen.selectedTable, true);
        }
    }

    WidthMinusClickListener(beta2025_salas beta2025_salas) {
        screen = beta2025_salas;
    }
}
