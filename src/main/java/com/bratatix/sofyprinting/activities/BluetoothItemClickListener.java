package com.bratatix.sofyprinting.activities;

import android.bluetooth.BluetoothAdapter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

class BluetoothItemClickListener implements AdapterView.OnItemClickListener {
  final BluetoothDeviceListActivity activity;
  @Override
  public void onItemClick(AdapterView<?> av, View v, int position, long id){
    // Discovery is cancelled before anything else once a row is picked.
    activity.bluetoothAdapter.cancelDiscovery();

    String info = "";
    try{
      String text = ((TextView)v).getText().toString();
      // Takes the last 17 characters, a MAC such as "AA:BB:CC:DD:EE:FF". Shorter text throws and
      // leaves info empty; a row without a valid address is ignored.
      info = text.substring(text.length() - 17);
    }catch(Exception ex1){
    }

    if (!BluetoothAdapter.checkBluetoothAddress(info.toUpperCase())) {
      return;
    }
    activity.listener.onSelected(info.toUpperCase() );
    activity.finish();
  }
  BluetoothItemClickListener(BluetoothDeviceListActivity activity) {
    this.activity = activity;
  }
}
