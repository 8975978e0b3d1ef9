/*
 * Closes whatever activity it was given, by calling finish on it when the attached view is
 * clicked.
 */
package com.bratatix.tpvand2;

import android.view.View;

class CloseClickListener2
 implements android.view.View.OnClickListener {

final android.app.Activity activity;

CloseClickListener2(android.app.Activity activity) {
    this.activity = activity;
}

  @Override
  public void onClick(View v) {
	  activity.finish();;
  }
}
