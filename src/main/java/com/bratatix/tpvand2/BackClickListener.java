package com.bratatix.tpvand2;

import android.view.View;

class BackClickListener
  implements android.view.View.OnClickListener {

final tallas activity;

BackClickListener(tallas activity2) {
    this.activity = activity2;
}

  
  @Override
public void onClick(View p1) {
	activity.finish();
}

}
