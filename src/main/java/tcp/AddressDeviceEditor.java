package tcp;

import connection.BaseConnectionSettings;

public class AddressDeviceEditor extends BaseConnectionSettings implements AddressDevice {
    String address = "";

    @Override
    public String getAddress() {
        return address;
    }

    public AddressDeviceEditor setAddress(String address) {
        this.address = address;
        return this;
    }
}
