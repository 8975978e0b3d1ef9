package paytef;

import connection.BaseConnectionSettings;

public class HostDeviceEditor extends BaseConnectionSettings implements HostDevice {
    String address = "";

    @Override
    public String getAddress() {
        return address;
    }

    public HostDeviceEditor setAddress(String address) {
        this.address = address;
        return this;
    }
}
