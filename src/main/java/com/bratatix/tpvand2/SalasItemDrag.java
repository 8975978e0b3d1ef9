package com.bratatix.tpvand2;

import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * Shared geometry of the beta2025_salas canvas: moving and resizing the selected table (with its
 * label) or object, and dragging items and the two left corner handles.
 */
final class SalasItemDrag {
    private SalasItemDrag() {}

    /** The selected object's view, else the selected table's, else null. */
    static ImageView selectedView(beta2025_salas s) {
        if (s.selectedObject >= 0) return s.objectViews[s.selectedObject];
        if (s.selectedTable >= 0) return s.tableViews[s.selectedTable];
        return null;
    }

    /** Moves the selected item by dx,dy and grows it by dw,dh; the table label follows. */
    static void nudge(beta2025_salas s, int dx, int dy, int dw, int dh) {
        ImageView v = selectedView(s);
        if (v == null) return;
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) v.getLayoutParams();
        lp.leftMargin += dx;
        lp.topMargin += dy;
        lp.width += dw;
        lp.height += dh;
        v.setLayoutParams(lp);
        if (s.selectedObject >= 0) {
            s.selectObject(s.selectedObject);
            return;
        }
        RelativeLayout.LayoutParams label = (RelativeLayout.LayoutParams) s.tableLabels[s.selectedTable].getLayoutParams();
        label.leftMargin += dx;
        label.topMargin += dy;
        label.width += dw;
        s.tableLabels[s.selectedTable].setLayoutParams(label);
        s.showSelectionHandles(s.selectedTable, true);
    }

    /**
     * Shared start of a drag: the scroll views leave the gesture alone, down keeps the grip, up ends
     * the drag; a move gives the canvas's place on screen, anything else null.
     */
    private static int[] track(beta2025_salas s, MotionEvent event) {
        s.horizontalScroll.requestDisallowInterceptTouchEvent(true);
        s.scrollView.requestDisallowInterceptTouchEvent(true);
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                s.isLoading = true;
                s.hasChanges = false;
                s.touchOffsetX = (int) event.getX();
                s.touchOffsetY = (int) event.getY();
                return null;
            case MotionEvent.ACTION_UP:
                s.isLoading = false;
                return null;
            case MotionEvent.ACTION_MOVE:
                int[] canvas = new int[2];
                s.canvasLayout.getLocationOnScreen(canvas);
                return canvas;
        }
        return null;
    }

    /** Drag of item index of tables or objects: down selects and keeps the grip, move follows the finger. */
    static boolean dragItem(beta2025_salas s, MotionEvent event, int index, boolean isTable) {
        ImageView v = isTable ? s.tableViews[index] : s.objectViews[index];
        int[] canvas = track(s, event);
        if (canvas != null) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) v.getLayoutParams();
            int dx = (int) event.getRawX() - canvas[0] - s.touchOffsetX - lp.leftMargin;
            int dy = (int) event.getRawY() - canvas[1] - s.touchOffsetY - lp.topMargin;
            if (isTable) { s.selectedObject = -1; s.selectedTable = index; } else { s.selectedTable = -1; s.selectedObject = index; }
            nudge(s, dx, dy, 0, 0);
            s.hasChanges = true;
        }
        // After a move the gesture is consumed, so no click or long click follows it.
        return s.hasChanges;
    }

    /** Drag of a left corner handle (top or bottom): the item's left edge and that edge follow it. */
    static boolean dragLeftHandle(beta2025_salas s, MotionEvent event, boolean top) {
        ImageView v = selectedView(s);
        if (v == null) return false;
        ImageView handle = top ? s.handleTopLeft : s.handleBottomLeft;
        s.handleTopLeftParams = (RelativeLayout.LayoutParams) s.handleTopLeft.getLayoutParams();
        s.handleTopRightParams = (RelativeLayout.LayoutParams) s.handleTopRight.getLayoutParams();
        s.handleBottomLeftParams = (RelativeLayout.LayoutParams) s.handleBottomLeft.getLayoutParams();
        s.handleBottomRightParams = (RelativeLayout.LayoutParams) s.handleBottomRight.getLayoutParams();
        int[] canvas = track(s, event);
        if (canvas != null) {
            RelativeLayout.LayoutParams hp = top ? s.handleTopLeftParams : s.handleBottomLeftParams;
            hp.leftMargin = (int) event.getRawX() - canvas[0] - s.touchOffsetX;
            hp.topMargin = (int) event.getRawY() - canvas[1] - s.touchOffsetY;
            // The other left handle shares the left edge; the other handle on this row shares the top.
            (top ? s.handleBottomLeftParams : s.handleTopLeftParams).leftMargin = hp.leftMargin;
            (top ? s.handleTopRightParams : s.handleBottomRightParams).topMargin = hp.topMargin;
            handle.setLayoutParams(hp);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) v.getLayoutParams();
            int half = s.handleSize / 2;
            int oldLeft = lp.leftMargin, oldTop = lp.topMargin, oldWidth = lp.width;
            lp.leftMargin = s.handleTopLeftParams.leftMargin + half;
            lp.topMargin = s.handleTopLeftParams.topMargin + half;
            lp.width = s.handleTopRightParams.leftMargin - s.handleTopLeftParams.leftMargin;
            lp.height = s.handleBottomLeftParams.topMargin - s.handleTopLeftParams.topMargin;
            v.setLayoutParams(lp);
            if (s.selectedObject < 0) {
                RelativeLayout.LayoutParams label = (RelativeLayout.LayoutParams) s.tableLabels[s.selectedTable].getLayoutParams();
                label.leftMargin += lp.leftMargin - oldLeft;
                label.topMargin += lp.topMargin - oldTop;
                label.width += lp.width - oldWidth;
                s.tableLabels[s.selectedTable].setLayoutParams(label);
            }
            s.canvasLayout.requestLayout();
            s.hasChanges = true;
        }
        return s.hasChanges;
    }
}
