/*
 * Widens the current selection on the beta2025_salas screen by 2 pixels per click. When
 * selectedObject is 0 or more, that object's view grows. Otherwise the table at selectedTable and
 * its label both grow by the same step, so their widths change together, and the selection handles
 * are redrawn.
 */
package com.bratatix.tpvand2;

import android.view.View;
import android.widget.RelativeLayout;

class WidthIncrementClickListener implements View.OnClickListener {     
	 final beta2025_salas screen;
     

    public void onClick(View view) {
    	
        // A negative selectedObject sends the click to the table branch, which then needs
        // selectedTable to be a valid index into both arrays.
        if (screen.selectedObject >= 0) {
            RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) screen.objectViews[screen.selectedObject].getLayoutParams();
            imageParams.width += 2;
            // The params are changed in place with no setLayoutParams call; the object is then
            // reselected under its own index.
            screen.selectObject(screen.selectedObject);
        }
        else {
            RelativeLayout.LayoutParams tableParams = (RelativeLayout.LayoutParams) screen.tableViews[screen.selectedTable].getLayoutParams();
            RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) screen.tableLabels[screen.selectedTable].getLayoutParams();            
            tableParams.width += 2;
            titleParams.width += 2;
            // Both params are set back on their views after the change; for example, a table 120
            // px wide becomes 122 px, and so does its label.
            screen.tableViews[screen.selectedTable].setLayoutParams(tableParams);
            screen.tableLabels[screen.selectedTable].setLayoutParams(titleParams);
            screen.showSelectionHandles(screen.selectedTable, true);
        }
    }
    WidthIncrementClickListener(beta2025_salas local) {
        this.screen = local;
    }

}
