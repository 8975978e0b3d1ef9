/*
 * Drags the top-right resize handle in the beta2025_salas layout editor and resizes the selected
 * item to follow it. When selectedObject is -1, the selected table and its label are resized;
 * otherwise the selected object view is. A down event sets isLoading and clears hasChanges. Each
 * move turns the raw touch point into canvas coordinates, moves the handle, lines up the top-left
 * and bottom-right handles with it, and recomputes the item's bounds. An up event clears
 * isLoading. The method returns hasChanges.
 */
package com.bratatix.tpvand2;

import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

class TopRightHandleTouchListener implements View.OnTouchListener {
    final beta2025_salas screen;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        RelativeLayout.LayoutParams lp;
        // Params for three handles are read again on every event; handleBottomLeftParams is not
        // read here and is used as the screen already holds it.
        screen.handleTopRightParams = (RelativeLayout.LayoutParams) screen.handleTopRight.getLayoutParams();
        screen.handleBottomRightParams = (RelativeLayout.LayoutParams) screen.handleBottomRight.getLayoutParams();
        screen.handleTopLeftParams = (RelativeLayout.LayoutParams) screen.handleTopLeft.getLayoutParams();
        // keep the two scroll views from intercepting the drag
        screen.horizontalScroll.requestDisallowInterceptTouchEvent(true);
        screen.scrollView.requestDisallowInterceptTouchEvent(true);

        // If neither an object nor a table is selected, no branch runs and the current hasChanges
        // is returned unchanged.
        if (screen.selectedObject.intValue() == -1) {
            if (screen.selectedTable.intValue() != -1) {
                // lp is the params object the table view already holds, so the edits below change
                // it in place before it is set back.
                lp = (RelativeLayout.LayoutParams) screen.tableViews[screen.selectedTable.intValue()].getLayoutParams();
                // Masking keeps only the action code: down, up or move. Other
                // actions fall through untouched.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        // A down event returns false, because hasChanges starts each drag cleared.
                        screen.isLoading = true;
                        screen.hasChanges = false;
                        break;
                    case MotionEvent.ACTION_UP:
                        // An up event leaves hasChanges as the moves set it, so the return value
                        // says whether the drag moved anything.
                        screen.isLoading = false;
                        if (screen.hasChanges) {
                            screen.hasChanges = true;
                        } else {
                            screen.hasChanges = false;
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        screen.horizontalScroll.requestDisallowInterceptTouchEvent(true);
                        screen.scrollView.requestDisallowInterceptTouchEvent(true);
                        int[] canvasPosition = new int[2];
                        screen.canvasLayout.getLocationOnScreen(canvasPosition);
                        // Raw coordinates are screen positions; subtracting the canvas's on-screen
                        // origin makes them relative to canvasLayout, e.g. raw x 500 with the
                        // canvas at 120 gives 380.
                        int x = (int) event.getRawX() - canvasPosition[0];
                        int y = (int) event.getRawY() - canvasPosition[1];
                        if (screen.orientation == 1) {
                            // The handle margin is the touch point minus touchOffsetX and
                            // touchOffsetY, e.g. x 380 with touchOffsetX 20 gives 360.
                            screen.handleTopRightParams.leftMargin = x - screen.touchOffsetX;
                            screen.handleTopRightParams.topMargin = y - screen.touchOffsetY;
                        } else {
                            screen.handleTopRightParams.leftMargin = x - screen.touchOffsetX;
                            screen.handleTopRightParams.topMargin = y - screen.touchOffsetY;
                        }
                        // The top-left handle takes the new top edge and the bottom-right handle
                        // takes the new right edge, keeping the handles on the corners of one
                        // rectangle.
                        screen.handleTopLeftParams.topMargin = screen.handleTopRightParams.topMargin;
                        screen.handleBottomRightParams.leftMargin = screen.handleTopRightParams.leftMargin;
                        screen.handleTopRight.setLayoutParams(screen.handleTopRightParams);
                        // The item's top sits half a handle below the top-left handle, e.g. margin
                        // 100 with handleSize 40 gives 120; integer division drops half a pixel
                        // when handleSize is odd.
                        lp.topMargin = screen.handleTopLeftParams.topMargin + (screen.handleSize.intValue() / 2);
                        // Width is the right handle's margin minus the left handle's, e.g. 360 -
                        // 100 = 260; height is the bottom-left top margin minus the top-left one,
                        // e.g. 400 - 100 = 300.
                        lp.width = screen.handleTopRightParams.leftMargin - screen.handleTopLeftParams.leftMargin;
                        lp.height = screen.handleBottomLeftParams.topMargin - screen.handleTopLeftParams.topMargin;
                        // The label gets the same params object as the table, so the two keep one
                        // size and position.
                        screen.tableViews[screen.selectedTable.intValue()].setLayoutParams(lp);
                        screen.tableLabels[screen.selectedTable.intValue()].setLayoutParams(lp);
                        // Setting hasChanges makes this event, and the rest of the drag, return
                        // true.
                        screen.hasChanges = true;
                        break;
                }
            }
        } else {
            // A selected object takes precedence over a table and goes through the same
            // arithmetic, but only its own view is resized, with no label.
            lp = (RelativeLayout.LayoutParams) screen.objectViews[screen.selectedObject.intValue()].getLayoutParams();
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    screen.isLoading = true;
                    screen.hasChanges = false;
                    break;
                case MotionEvent.ACTION_UP:
                    screen.isLoading = false;
                    if (screen.hasChanges) {
                        screen.hasChanges = true;
                    } else {
                        screen.hasChanges = false;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    screen.horizontalScroll.requestDisallowInterceptTouchEvent(true);
                    screen.scrollView.requestDisallowInterceptTouchEvent(true);
                    int[] canvasPosition = new int[2];
                    screen.canvasLayout.getLocationOnScreen(canvasPosition);
                    int x = (int) event.getRawX() - canvasPosition[0];
                    int y = (int) event.getRawY() - canvasPosition[1];
                    if (screen.orientation == 1) {
                        screen.handleTopRightParams.leftMargin = x - screen.touchOffsetX;
                        screen.handleTopRightParams.topMargin = y - screen.touchOffsetY;
                    } else {
                        screen.handleTopRightParams.leftMargin = x - screen.touchOffsetX;
                        screen.handleTopRightParams.topMargin = y - screen.touchOffsetY;
                    }
                    screen.handleTopLeftParams.topMargin = screen.handleTopRightParams.topMargin;
                    screen.handleBottomRightParams.leftMargin = screen.handleTopRightParams.leftMargin;
                    screen.handleTopRight.setLayoutParams(screen.handleTopRightParams);
                    lp.topMargin = screen.handleTopLeftParams.topMargin + (screen.handleSize.intValue() / 2);
                    lp.width = screen.handleTopRightParams.leftMargin - screen.handleTopLeftParams.leftMargin;
                    lp.height = screen.handleBottomLeftParams.topMargin - screen.handleTopLeftParams.topMargin;
                    screen.objectViews[screen.selectedObject.intValue()].setLayoutParams(lp);
                    screen.hasChanges = true;
                    break;
            }
        }
        // The return value is false after a down event with no move, and true once the drag has
        // moved.
        return screen.hasChanges;
    }

    TopRightHandleTouchListener(beta2025_salas beta2025_salas) {
        screen = beta2025_salas;
    }
}
