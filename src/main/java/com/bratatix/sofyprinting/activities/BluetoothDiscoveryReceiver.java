/*
 * Turns Bluetooth discovery broadcasts into rows of the owning BluetoothDeviceListActivity's list.
 * Each found device that is not yet bonded adds a name-and-address row. When discovery finishes,
 * the progress indicator stops, the title is set and, if the list is still empty, a not-found row
 * is added.
 */
package com.bratatix.sofyprinting.activities;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bratatix.loomis.R;
import app.ui.ResourceUtils;

class BluetoothDiscoveryReceiver extends BroadcastReceiver{
  final BluetoothDeviceListActivity activity;
  @Override
  public void onReceive(Context context, Intent intent){
    String action = intent.getAction();
    if (BluetoothDevice.ACTION_FOUND.equals(action) ){
      BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
      if (device.getBondState() != BluetoothDevice.BOND_BONDED){
        // The address stays last on the row because BluetoothItemClickListener reads the final 17
        // characters as the address.
        activity.devicesAdapter.add(device.getName() + "\n" + device.getAddress() );
      }
    }else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action) ){
      activity.setProgressBarIndeterminateVisibility(false);
      activity.setTitle(R.string.selectDeviceTitle);
      if (activity.devicesAdapter.getCount() == 0){
      	String noPrinters = ResourceUtils.getString2(R.string.noDevicesFound);
        activity.devicesAdapter.add(noPrinters);
      }
    }
  }
  
  BluetoothDiscoveryReceiver(BluetoothDeviceListActivity activity){
    super();
    this.activity = activity;
  }
}
