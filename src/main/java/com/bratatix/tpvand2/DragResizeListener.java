/*
 * Touch handler that resizes the selected item on the beta2025_salas canvas by dragging the
 * bottom-right handle. A selected object has priority, and a selected table is used only when no
 * object is selected; a table's label is resized along with it. ACTION_DOWN records where the
 * finger sits inside the touched view and sets isLoading. Each ACTION_MOVE places the bottom-right
 * handle under the finger in canvas coordinates, lines up the other handles with it, and sets the
 * item's size as the distance from the top-left handle. All of this state lives on the screen
 * object, and the method returns its hasChanges flag.
 */
package com.bratatix.tpvand2;

import android.content.res.Configuration;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

class DragResizeListener
implements android.view.View.OnTouchListener {

    final beta2025_salas screen;

    @Override
    public boolean onTouch(View actionView, MotionEvent event) {
	// The handle params are read again on every event, so the edits below change the objects the
	// handle views actually hold. handleTopLeftParams is not refreshed here; it is used as already
	// stored on screen.
	screen.handleBottomRightParams = (RelativeLayout.LayoutParams) screen.handleBottomRight.getLayoutParams();
	screen.handleTopRightParams = (RelativeLayout.LayoutParams) screen.handleTopRight.getLayoutParams();
	screen.handleBottomLeftParams = (RelativeLayout.LayoutParams) screen.handleBottomLeft.getLayoutParams();

			// Stops the two enclosing scroll containers from taking over the gesture, so a drag
			// resizes the item instead of scrolling the canvas.
			screen.horizontalScroll.requestDisallowInterceptTouchEvent(true);
		screen.scrollView.requestDisallowInterceptTouchEvent(true);

	// A value of -1 means nothing is selected. When neither index is set, the event changes
	// nothing and only the current hasChanges is returned.
	if (screen.selectedObject != -1) {
	    RelativeLayout.LayoutParams objParams = (RelativeLayout.LayoutParams) screen.objectViews[screen.selectedObject].getLayoutParams();
	    // Masking with ACTION_MASK removes the pointer-index bits, so the multi-touch forms of
	    // these actions still match the plain cases.
	    switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:

		screen.isLoading = true;
		screen.hasChanges = false;

		// This is the offset of the finger inside the touched view. Subtracting it on move keeps
		// the same point of the handle under the finger, so the handle's corner does not jump to
		// the fingertip.
		screen.touchOffsetX = (int) event.getX();
		screen.touchOffsetY = (int) event.getY();

		break;

		case MotionEvent.ACTION_UP:

		screen.isLoading = false;
		// Both branches keep hasChanges as it is. UP therefore returns true only if a MOVE has
		// happened since the last DOWN.
		if (screen.hasChanges) {
		    screen.hasChanges = true;

		} else {
		    screen.hasChanges = false;
		}

		break;

		case MotionEvent.ACTION_MOVE:
				screen.horizontalScroll.requestDisallowInterceptTouchEvent(true);
		screen.scrollView.requestDisallowInterceptTouchEvent(true);

		int[] canvasLayoutLocation = new int[2];
		screen.canvasLayout.getLocationOnScreen(canvasLayoutLocation);

		// Raw screen coordinates minus the canvas's on-screen origin give positions inside
		// canvasLayout, which is the space the margins use. For example, a raw touch at 300,200 on
		// a canvas placed at 50,40 gives 250,160; with a touch offset of 10,12 the margins become
		// 240,148.
		int newX = (int) event.getRawX() - canvasLayoutLocation[0];
		int newY = (int) event.getRawY() - canvasLayoutLocation[1];

		// Both orientations currently compute the same margins.
		if (screen.orientation == Configuration.ORIENTATION_PORTRAIT) {
		    screen. handleBottomRightParams.leftMargin = newX - screen.touchOffsetX;
			screen.handleBottomRightParams.topMargin = newY - screen.touchOffsetY;

		} else {
		    
			screen.handleBottomRightParams.leftMargin = newX - screen.touchOffsetX;
			screen.handleBottomRightParams.topMargin = newY - screen.touchOffsetY;
		}

		// keep handles in place
		screen.handleBottomLeftParams.topMargin = screen.handleBottomRightParams.topMargin;
		// The bottom-left handle follows the new bottom edge and the top-right handle follows the
		// new right edge. Only their params objects are changed here; setLayoutParams is called on
		// the bottom-right handle alone.
		screen.handleTopRightParams.leftMargin = screen.handleBottomRightParams.leftMargin;

		// update the handle buttons
		screen.handleBottomRight.setLayoutParams(screen.handleBottomRightParams);

		// update the object width and height
		objParams.width = screen.handleTopRightParams.leftMargin - screen.handleTopLeftParams.leftMargin;
		// The size is measured from the top-left handle. With the top-left handle at 100,80 and
		// the handle margins from the example at 240,148, the result is width 140 and height 68.
		// Nothing clamps these values, so dragging past the top-left handle gives values at or
		// below zero.
		objParams.height = screen.handleBottomLeftParams.topMargin - screen.handleTopLeftParams.topMargin;
		
		screen.objectViews[screen.selectedObject].setLayoutParams(objParams);
		screen.hasChanges = true;
		break;
	    }

	}
	else
	{
		// This branch repeats the object logic step by step for the selected table.
		if (screen.selectedTable != -1) {
	    	    RelativeLayout.LayoutParams objParams = (RelativeLayout.LayoutParams) screen.tableViews[screen.selectedTable]
		        	    .getLayoutParams();
	    	    
	    	    switch (event.getAction() & MotionEvent.ACTION_MASK) {
	    	    case MotionEvent.ACTION_DOWN:

	    		screen.isLoading = true;
	    		screen.hasChanges = false;

	    		screen.touchOffsetX = (int) event.getX();
	    		screen.touchOffsetY = (int) event.getY();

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

	    	    int[] canvasLayoutLocation = new int[2];
	    	    screen.canvasLayout.getLocationOnScreen(canvasLayoutLocation);

	    	    int newX = (int) event.getRawX() - canvasLayoutLocation[0];
	    	    int newY = (int) event.getRawY() - canvasLayoutLocation[1];

	    	    if (screen.orientation == Configuration.ORIENTATION_PORTRAIT) {
	    		screen. handleBottomRightParams.leftMargin = newX - screen.touchOffsetX;
	    			screen.handleBottomRightParams.topMargin = newY - screen.touchOffsetY;

	    	    } else {
	    		    
	    			screen.handleBottomRightParams.leftMargin = newX - screen.touchOffsetX;
	    			screen.handleBottomRightParams.topMargin = newY - screen.touchOffsetY;
	    	    }

	    	    // keep handles in place
	    	    screen.handleBottomLeftParams.topMargin = screen.handleBottomRightParams.topMargin;
	    	    screen.handleTopRightParams.leftMargin = screen.handleBottomRightParams.leftMargin;

	    	    // update the handle buttons
	    	    screen.handleBottomRight.setLayoutParams(screen.handleBottomRightParams);

	    	    // update the Table Object width and height
	    	    objParams.width = screen.handleTopRightParams.leftMargin
	    		    - screen.handleTopLeftParams.leftMargin;
	    	    objParams.height = screen.handleBottomLeftParams.topMargin
	    		    - screen.handleTopLeftParams.topMargin;
	    	    screen.tableViews[screen.selectedTable].setLayoutParams(objParams);
	    	    
	    	    // The label receives the same LayoutParams instance as the table view, so both
	    	    // keep an identical size and position.
	    	    screen.tableLabels[screen.selectedTable].setLayoutParams(objParams);
	    	    screen.hasChanges = true;
	    	    break;
	    	    }
	    	}
	}
	
		
	// DOWN resets this flag to false and each MOVE on a selected item sets it to true.
	return screen.hasChanges;
    }

		DragResizeListener(beta2025_salas beta2025_salas) {
			this.screen = beta2025_salas;
		}
}
