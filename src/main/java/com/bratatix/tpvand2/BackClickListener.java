/*
 * Finishes the owning tallas activity whenever the view it is attached to is clicked.
 */
package com.bratatix.tpvand2;

import android.view.View;

class BackClickListener
  implements android.view.View.OnClickListener {

final tallas activity;

BackClickListener(tallas owner) {
    this.activity = owner;
}

  
  @Override
public void onClick(View v) {
	activity.finish();
}

}
