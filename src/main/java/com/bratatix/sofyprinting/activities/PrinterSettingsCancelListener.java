/*
 * Closes the printer settings screen, first telling its listener, when one is set, that the user
 * cancelled, without collecting any settings.
 */
package com.bratatix.sofyprinting.activities;

import android.view.View;

class PrinterSettingsCancelListener implements View.OnClickListener {
  final PrinterSettingsActivity activity;
  @Override
  public void onClick(View v){
    if (activity.listener != null){
      activity.listener.onCancel();
    }
    activity.finish();
  }
  PrinterSettingsCancelListener(PrinterSettingsActivity activity) {
    this.activity = activity;
  }
}
