package bluetooth;

import connection.BaseConnectionSettings;

public class BluetoothDeviceEditor extends BaseConnectionSettings implements BluetoothDevice2 {
    String address = "";
    boolean optionEnabled;

    @Override
    public String getAddress() {
        return address;
    }

    @Override
    public boolean isOptionEnabled() {
        return optionEnabled;
    }

    public BluetoothDeviceEditor setAddress(String address) {
        this.address = address;
        return this;
    }

    public BluetoothDeviceEditor setOptionEnabled(boolean optionEnabled) {
        this.optionEnabled = optionEnabled;
        return this;
    }
}
