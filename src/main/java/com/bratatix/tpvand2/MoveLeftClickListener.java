/*
 * Moves the selected item on the beta2025_salas room editor 10 pixels to the left by changing its
 * RelativeLayout left margin. A selectedObject of 0 or more means an object is selected. Otherwise
 * the selected table and its label are moved together.
 */
package com.bratatix.tpvand2;

import android.view.View;
import android.widget.RelativeLayout;

class MoveLeftClickListener
        implements View.OnClickListener {

    final beta2025_salas activity;

    MoveLeftClickListener(beta2025_salas beta2025_salas1) {
        activity = beta2025_salas1;
    }

    @Override
    public void onClick(View view) {
        if (activity.selectedObject.intValue() >= 0) {
            RelativeLayout.LayoutParams layoutparams = (RelativeLayout.LayoutParams) activity.objectViews[activity.selectedObject.intValue()].getLayoutParams();
            // The margin is changed in place on the view's params. selectObject is then called
            // with the same index.
            layoutparams.leftMargin -= 10;
            activity.selectObject(activity.selectedObject);
        } else {
            RelativeLayout.LayoutParams layoutparams1 = (RelativeLayout.LayoutParams) activity.tableViews[activity.selectedTable.intValue()].getLayoutParams();
            RelativeLayout.LayoutParams layoutparams2 = (RelativeLayout.LayoutParams) activity.tableLabels[activity.selectedTable.intValue()].getLayoutParams();
            // The table's left margin drops by 10 and the label copies it. The label sits 10 below
            // the table, so a table at left 100 and top 50 ends at left 90, with its label at left
            // 90 and top 60.
            layoutparams2.leftMargin = (layoutparams1.leftMargin = layoutparams1.leftMargin - 10);
            layoutparams2.topMargin = layoutparams1.topMargin + 10;
            // Only the table view's params are reassigned. The label's params were changed in
            // place, and showSelectionHandles then redraws the selection.
            activity.tableViews[activity.selectedTable.intValue()].setLayoutParams(layoutparams1);
            activity.showSelectionHandles(activity.selectedTable, true);
        }
    }
}
