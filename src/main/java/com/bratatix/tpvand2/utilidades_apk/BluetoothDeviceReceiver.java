/*
 * Listens for Bluetooth discovery broadcasts and fills the owning DeviceListActivity's list of new
 * devices, then ends the scanning indicator and sets the title once discovery finishes.
 */
package com.bratatix.tpvand2.utilidades_apk;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class BluetoothDeviceReceiver extends BroadcastReceiver {

  /**
   * Screen whose newDevicesAdapter, title and progress indicator this receiver updates.
   */
  final DeviceListActivity activity;


  BluetoothDeviceReceiver(DeviceListActivity activity) {
    super();
    this.activity = activity;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    String action = intent.getAction();
    if (BluetoothDevice.ACTION_FOUND.equals(action)) {
      BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
      // Only devices that are not already bonded are listed, each as its name and address on two
      // lines.
      if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
        this.activity.newDevicesAdapter.add(device.getName() + "\n" + device.getAddress());
      }
    } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
      this.activity.setProgressBarIndeterminateVisibility(false);
      this.activity.setTitle("SELECCIONE DISPOSITIVO");
      // When discovery found nothing, one placeholder text row is added so the list is not left
      // blank.
      if (this.activity.newDevicesAdapter.getCount() == 0) {
        this.activity.newDevicesAdapter.add("NINGUN DISPOSITIVO ENCONTRADO");
      }
    }
  }
}
