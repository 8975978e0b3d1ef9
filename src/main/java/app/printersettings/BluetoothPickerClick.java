/*
 * Opens the Bluetooth device list. DeviceSelectionCallback is given this listener, and it writes
 * the chosen address into the owner form's Bluetooth field.
 */
package app.printersettings;

import android.view.View;

import com.bratatix.sofyprinting.activities.BluetoothDeviceListActivity;

class BluetoothPickerClick implements View.OnClickListener {

    final ConnectionFormView owner;

    BluetoothPickerClick(ConnectionFormView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        BluetoothDeviceListActivity.start(owner.context, new DeviceSelectionCallback(this));
    }
}
