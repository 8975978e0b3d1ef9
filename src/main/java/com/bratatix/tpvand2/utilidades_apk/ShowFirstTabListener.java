/*
 * Click handler for the activity's first tab. It scrolls back to the top and colors the first tab
 * button with the secondary color. The other two tab buttons get a layered background of the main
 * color and white. It then shows the first layout, hides the other two and clears focus from the
 * input field.
 */
package com.bratatix.tpvand2.utilidades_apk;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import app.ui3.DrawableFactory;
import app.model.ConstantTable;

class ShowFirstTabListener implements View.OnClickListener {
    
    final inicial activity;
    final LinearLayout firstLayout;
    final LinearLayout secondLayout;
    final LinearLayout thirdLayout;
	
ShowFirstTabListener(inicial activity, LinearLayout firstLayout,LinearLayout secondLayout,LinearLayout thirdLayout){
	this.activity=activity;
	this.firstLayout = firstLayout;
	this.secondLayout = secondLayout;
	this.thirdLayout = thirdLayout;
	}
			@SuppressWarnings("deprecation")
            public void onClick(View v) {
               
    				activity.scrollView.smoothScrollTo(0, 0);
    				// fullScroll(FOCUS_UP) jumps straight to the top and also moves focus to the
    				// topmost focusable view in the new visible area.
    				activity.scrollView.fullScroll(ScrollView.FOCUS_UP);
    				activity.firstTabButton.setBackgroundColor(ConstantTable.secondaryColor.getInteger());
    				// setBackgroundDrawable is deprecated, which the annotation on onClick
    				// suppresses.
    				activity.thirdTabButton.setBackgroundDrawable(DrawableFactory.createLayeredBase( ConstantTable.mainColor.getInteger(), Color.WHITE, null, null, null));
    				activity.secondTabButton.setBackgroundDrawable(DrawableFactory.createLayeredBase( ConstantTable.mainColor.getInteger(), Color.WHITE, null, null, null));
    				firstLayout.setVisibility(LinearLayout.VISIBLE);
    				// GONE drops the hidden layouts from layout entirely, so the scroll content
    				// measures only the visible one.
    				secondLayout.setVisibility(LinearLayout.GONE);
    				thirdLayout.setVisibility(LinearLayout.GONE);
    				activity.inputField.clearFocus();

		}

}
