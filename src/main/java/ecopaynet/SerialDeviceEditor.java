package ecopaynet;

import connection.BaseConnectionSettings;

public class SerialDeviceEditor extends BaseConnectionSettings implements SerialDevice {
    String address = "";
    String serial = "";

    @Override
    public String getAddress() {
        return address;
    }

    @Override
    public String getSerial() {
        return serial;
    }

    public SerialDeviceEditor setAddress(String address) {
        this.address = address;
        return this;
    }

    public SerialDeviceEditor setSerial(String serial) {
        this.serial = serial;
        return this;
    }
}
