package com.bratatix.tpvand2;

import android.widget.CompoundButton;

class CheckedChangeListener
 implements CompoundButton.OnCheckedChangeListener {
final PrinterListAdapter parent;
final int index;

  @Override
  public void onCheckedChanged(CompoundButton p1, boolean isChecked) {
	if (isChecked)
	    impresorasaux.rows[index][1]= "1";
	else
	    impresorasaux.rows[index][1]= "0";
  }
  
  CheckedChangeListener(PrinterListAdapter parent, int index) {
	  this.parent=parent;
	  this.index=index;
  }
}
