/*
 * Forwards a press of the test button to the settings view's submit and leaves the screen open.
 */
package com.bratatix.sofyprinting.activities;

import android.view.View;

class PrinterSettingsTestListener implements View.OnClickListener{
  final PrinterSettingsActivity activity;

  PrinterSettingsTestListener(PrinterSettingsActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v){
    activity.settingsView.submit();
  }
}
