/*
 * Holds the checkbox and text view of one row of a FractionRowAdapter.
 */
package com.bratatix.tpvand2;

import android.widget.CheckBox;
import android.widget.TextView;

public  class ItemViewHolder2 {
	CheckBox checkBox;
	TextView textView;
	final FractionRowAdapter owner;

	public ItemViewHolder2(FractionRowAdapter owner) {
		super();
		this.owner = owner;
	}
}
