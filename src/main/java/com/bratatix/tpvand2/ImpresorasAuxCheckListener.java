/*
 * Checkbox listener for one printer row: it mirrors the checked state into the shared static table
 * impresorasaux.rows at its fixed row index.
 */
package com.bratatix.tpvand2;

import android.widget.CompoundButton;

class ImpresorasAuxCheckListener
 implements CompoundButton.OnCheckedChangeListener {
final PrinterListAdapter parent;
final int index;

  @Override
  public void onCheckedChanged(CompoundButton p1, boolean isChecked) {
	// Column 1 holds the flag as the text "1" or "0", not as a boolean.
	if (isChecked)
	    impresorasaux.rows[index][1]= "1";
	else
	    impresorasaux.rows[index][1]= "0";
  }
  
  ImpresorasAuxCheckListener(PrinterListAdapter parent, int index) {
	  this.parent=parent;
	  this.index=index;
  }
}
