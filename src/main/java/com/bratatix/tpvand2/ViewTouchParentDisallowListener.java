/*
 * Touch listener that, on each touch, stops the view's grandparent and its ancestors from
 * intercepting the gesture, so a container such as a scroll view cannot take it over. Returning
 * false leaves the event to the view itself.
 */
package com.bratatix.tpvand2;

import android.view.MotionEvent;
import android.view.View;

import com.bratatix.tpvand2.grupo_combinacion.ColorSelectorOwner;

class ViewTouchParentDisallowListener implements View.OnTouchListener {
    final ColorSelectorOwner owner;

    ViewTouchParentDisallowListener(ColorSelectorOwner owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // The view must sit at least two levels deep, otherwise the second getParent() returns
        // null.
        view.getParent().getParent().requestDisallowInterceptTouchEvent(true);
        return false;
    }
}
