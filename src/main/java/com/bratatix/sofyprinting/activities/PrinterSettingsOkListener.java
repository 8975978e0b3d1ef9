/*
 * Gathers the view's current settings first, then passes activity.config to the listener's
 * onAccept when one is set, and closes the screen either way.
 */
package com.bratatix.sofyprinting.activities;

import android.view.View;

class PrinterSettingsOkListener implements View.OnClickListener {
  final PrinterSettingsActivity activity;
  @Override
  public void onClick(View v){
    activity.settingsView.collectCurrentSettings();
    if (activity.listener != null){
      activity.listener.onAccept(activity.config);      
    }
    activity.finish();
  }
  PrinterSettingsOkListener(PrinterSettingsActivity activity) {
    this.activity = activity;
  }
}
