/*
 * Starts discovery on the owning BluetoothDeviceListActivity, then hides the pressed view so it
 * cannot be pressed again.
 */
package com.bratatix.sofyprinting.activities;

import android.view.View;

class BluetoothScanClickListener implements View.OnClickListener {
  final BluetoothDeviceListActivity activity;
  @Override
  public void onClick(View v){
    activity.doDiscovery();
    v.setVisibility(View.GONE);
  }
  BluetoothScanClickListener(BluetoothDeviceListActivity activity) {
    this.activity = activity;
  }
}
