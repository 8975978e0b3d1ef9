/*
 * Click handler for the second tab button. It scrolls the activity back to the top, colors the
 * second button with the secondary color and gives the first and third buttons the layered
 * main-color background. It then sets firstLayout visible, sets the other two layouts to GONE and
 * clears the input field's focus.
 */
package com.bratatix.tpvand2.utilidades_apk;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import app.ui3.DrawableFactory;
import app.model.ConstantTable;

class ShowSecondTabListener implements View.OnClickListener {

	final inicial activity;
	final LinearLayout firstLayout;
	final LinearLayout secondLayout;
	final LinearLayout thirdLayout;

	ShowSecondTabListener(inicial activity, LinearLayout firstLayout,LinearLayout secondLayout,LinearLayout thirdLayout){
		this.activity=activity;
		this.firstLayout = firstLayout;
		this.secondLayout = secondLayout;
		this.thirdLayout = thirdLayout;
	}

	@SuppressWarnings("deprecation")
	public void onClick(View v) {
			
		activity.scrollView.smoothScrollTo(0, 0);
		// fullScroll(FOCUS_UP) can move focus to the topmost focusable view, and clearFocus at the
		// end runs after it.
		activity.scrollView.fullScroll(ScrollView.FOCUS_UP);
		// The active button gets a flat color, while the inactive buttons get a drawable built
		// from the main color and white.
		activity.secondTabButton.setBackgroundColor(ConstantTable.secondaryColor.getInteger());
		activity.firstTabButton.setBackgroundDrawable(DrawableFactory.createLayeredBase( ConstantTable.mainColor.getInteger(),Color.WHITE, null, null, null));
		activity.thirdTabButton.setBackgroundDrawable(DrawableFactory.createLayeredBase( ConstantTable.mainColor.getInteger(),Color.WHITE, null, null, null));
		firstLayout.setVisibility(LinearLayout.VISIBLE);
		secondLayout.setVisibility(LinearLayout.GONE);
		thirdLayout.setVisibility(LinearLayout.GONE);
		activity.inputField.clearFocus();

	}

}
