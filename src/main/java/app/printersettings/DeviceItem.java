package app.printersettings;

import encoding.Device;

/**
 * Spinner entry. toString supplies the displayed text, which is the device name.
 */
class DeviceItem {
    Device device;

    public DeviceItem(Device device) {
        this.device = device;
    }

    @Override
    public String toString() {
        return device.getName();
    }
}
