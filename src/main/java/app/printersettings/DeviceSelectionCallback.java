/*
 * Gets the Bluetooth picker's result and reaches the form through the click listener's owner. It
 * writes the selection in upper case, and cancel changes nothing.
 */
package app.printersettings;

import app.picker.SelectionListener;

class DeviceSelectionCallback implements SelectionListener {

    final BluetoothPickerClick owner;

    DeviceSelectionCallback(BluetoothPickerClick owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onSelected(String selection) {
        owner.owner.bluetoothAddressField.setText(selection.toUpperCase());
    }
}
