package com.bratatix.tpvand2;

import android.view.View;

class CloseClickListener2
 implements android.view.View.OnClickListener {

final proveedor activity;

CloseClickListener2(proveedor activity) {
    this.activity = activity;
}

  @Override
  public void onClick(View v) {
	  activity.finish();;
  }
}
